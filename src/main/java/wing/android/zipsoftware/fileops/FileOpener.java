/*
 * Opens a file in another app by guessing its kind from the path suffix and sending an ACTION_VIEW
 * intent. typeOf maps the suffix to a FileType, and openFile switches on it and starts the intent
 * built by the matching factory method. A path with no known suffix falls back to a MIME type
 * looked up from its extension, and only that fallback catches a failed start and shows a toast.
 */
package wing.android.zipsoftware.fileops;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import wing.android.zipsoftware.R;

public class FileOpener {

	public static void openFile(String filePath, Context c) {
		FileType type = typeOf(filePath);
		switch (type) {
		case PictureType:
			c.startActivity(imageIntent(filePath));
			break;
		case VideoType:
			c.startActivity(videoIntent(filePath));
			break;
		case AudioType:
			c.startActivity(audioIntent(filePath));
			break;
		case APKType:
			c.startActivity(apkIntent(filePath));
			break;
		case HTMLType:
			c.startActivity(htmlIntent(filePath));
			break;
		case TextType:
			c.startActivity(textIntent(filePath));
			break;
		case UnknowType:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("file://" + filePath);
			MimeTypeMap myMime = MimeTypeMap.getSingleton();
			// getMimeTypeFromExtension returns null for an extension it does not know; that null
			// is passed to setDataAndType as is.
			String mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap
					.getFileExtensionFromUrl(filePath));
			// startActivity throws ActivityNotFoundException when no app takes the intent; the
			// catch turns that into the unknown-type toast.
			try {
				intent.setDataAndType(uri, mimeType);
				c.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(
						c,
						c.getResources().getString(
								R.string.unknowTypeStr), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The wildcard type lets any image viewer answer; the audio, video and text intents below
	 * follow the same pattern with their own type.
	 */
	public static Intent imageIntent(String filePath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setDataAndType(uri, "image/*");
		return intent;
	}

	public static Intent audioIntent(String filePath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setDataAndType(uri, "audio/*");
		return intent;
	}

	public static Intent videoIntent(String filePath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setDataAndType(uri, "video/*");
		return intent;
	}

	public static Intent textIntent(String filePath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setDataAndType(uri, "text/*");
		return intent;
	}

	public static Intent apkIntent(String filePath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file://" + filePath);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK makes the activity that handles the package archive start in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Intent htmlIntent(String filePath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("content://com.android.htmlfileprovider"
				+ filePath);
		intent.setData(uri);
		// Names one browser activity by its class instead of letting the system pick a handler.
		intent.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");
		return intent;
	}

	/**
	 * Lower-cases with Locale.ENGLISH so the match does not depend on the device locale; the first
	 * suffix that matches wins, e.g. Clip.RMVB becomes clip.rmvb and gives VideoType, and a path
	 * that matches no suffix stays UnknowType.
	 */
	public static FileType typeOf(String filePath) {
		FileType fType = FileType.UnknowType;
		if (filePath.toLowerCase(Locale.ENGLISH).endsWith(".gif")
				|| filePath.toLowerCase(Locale.ENGLISH).endsWith(".jpg")
				|| filePath.toLowerCase(Locale.ENGLISH).endsWith(".png")) {
			fType = FileType.PictureType;
		} else if (filePath.toLowerCase(Locale.ENGLISH).endsWith(".mp3")) {
			fType = FileType.AudioType;
		} else if (filePath.toLowerCase(Locale.ENGLISH).endsWith(".mp4")
				|| filePath.toLowerCase(Locale.ENGLISH).endsWith(".rmvb")
				|| filePath.toLowerCase(Locale.ENGLISH).endsWith(".rm")) {
			fType = FileType.VideoType;
		} else if (filePath.toLowerCase(Locale.ENGLISH).endsWith(".txt")
				|| filePath.toLowerCase(Locale.ENGLISH).endsWith(".html")) {
			fType = FileType.TextType;
		} else if (filePath.toLowerCase(Locale.ENGLISH).endsWith(".html")) {
			fType = FileType.HTMLType;
		} else if (filePath.toLowerCase(Locale.ENGLISH).endsWith(".apk")) {
			fType = FileType.APKType;
		}
		return fType;
	}
}
