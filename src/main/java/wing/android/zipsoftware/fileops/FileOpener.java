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

	/**
	 * The activity is picked by file extension through typeOf; types with no match use the MIME
	 * type guessed from the extension.
	 */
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
			Intent intent4 = new Intent("android.intent.action.VIEW");
			Uri uri3 = Uri.parse("file://" + filePath);
			MimeTypeMap myMime4 = MimeTypeMap.getSingleton();
			String mimeType4 = myMime4.getMimeTypeFromExtension(MimeTypeMap
					.getFileExtensionFromUrl(filePath));
			// startActivity throws when no app handles the intent; a short toast is shown instead.
			try {
				intent4.setDataAndType(uri3, mimeType4);
				c.startActivity(intent4);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(
						c,
						c.getResources().getString(
								R.string.unknowTypeStr), 0).show();
			}
			break;
		default:
			break;
		}
	}

	public static Intent imageIntent(String filePath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setDataAndType(uri, "image/*");
		return intent;
	}

	public static Intent audioIntent(String filePath) {
		Intent intent3 = new Intent();
		intent3.setAction(Intent.ACTION_VIEW);
		Uri uri2 = Uri.fromFile(new File(filePath));
		intent3.setDataAndType(uri2, "audio/*");
		return intent3;
	}

	public static Intent videoIntent(String filePath) {
		Intent intent2 = new Intent();
		intent2.setAction(Intent.ACTION_VIEW);
		Uri uri1 = Uri.fromFile(new File(filePath));
		intent2.setDataAndType(uri1, "video/*");
		return intent2;
	}

	public static Intent textIntent(String filePath) {
		Intent intent1 = new Intent();
		intent1.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(filePath));
		intent1.setDataAndType(uri, "text/*");
		return intent1;
	}

	public static Intent apkIntent(String filePath) {
		Intent intent5 = new Intent();
		intent5.setAction(android.content.Intent.ACTION_VIEW);
		Uri uri4 = Uri.parse("file://" + filePath);
		intent5.setDataAndType(uri4, "application/vnd.android.package-archive");
		// NEW_TASK lets this intent start from a non-activity Context.
		intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent5;
	}

	public static Intent htmlIntent(String filePath) {
		Intent intent6 = new Intent();
		intent6.setAction(Intent.ACTION_VIEW);
		Uri uri5 = Uri.parse("content://com.android.htmlfileprovider"
				+ filePath);
		intent6.setData(uri5);
		// Sent only to the named browser activity, so it fails where that package is missing.
		intent6.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");
		return intent6;
	}

	/**
	 * Matching is case-insensitive on the end of the path and checked in order; the first match
	 * wins.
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
