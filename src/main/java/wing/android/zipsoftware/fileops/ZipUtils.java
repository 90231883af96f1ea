package wing.android.zipsoftware.fileops;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wing.android.zipsoftware.filelist.FileItem;

/**
 * ZIP压缩和解压缩工具类
 * 
 * 
 */
public class ZipUtils {

	/**
	 * Both paths are fixed once, when the class loads, from the external storage root at that
	 * moment.
	 */
	public static final String appDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/WFTPManager/";
	public static final String tempDir = appDir + "temp/";
	public static final String sdcardPath = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Returns null if the archive cannot be parsed or the icon load runs out of memory. The source
	 * paths must be set for loadIcon to read resources from the archive file.
	 */
	public static Drawable loadApkIcon(Context context, String archiveFilePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo applicationInfo = info.applicationInfo;
			applicationInfo.sourceDir = archiveFilePath;
			applicationInfo.publicSourceDir = archiveFilePath;
			try {
				return applicationInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
				Log.e("ApkIconLoader", e.toString());
			}
		}
		return null;
	}

	/**
	 * 对多个文件进行压缩
	 * 
	 * @param list
	 *            要压缩的文件列表
	 * @param dest
	 *            输出ZIP文件名
	 * @param aesKeyStrength
	 *            密钥强度
	 * @param level
	 *            压缩级别
	 * @param includeFolder
	 *            为false时只压缩目录中的文件
	 * @param password
	 *            密码,为null时不加密
	 * @return 压缩包路径,失败时为null
	 */
	public static String compressFiles(List list, String dest, int aesKeyStrength,
			int level, boolean includeFolder, String password) {
		// Compression and encryption settings shared by every entry added below.
		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);

		parameters.setCompressionLevel(level);

		// Encryption is switched on only when a password is given; only then is aesKeyStrength used.
		if (password != null) {
			// 设置文件加密
			parameters.setEncryptFiles(true);// 文件加密
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
			parameters.setAesKeyStrength(aesKeyStrength);
			parameters.setPassword(password.toCharArray());
		}
		try {
			ZipFile zipFile = new ZipFile(dest);

			for (int i = 0; i < list.size(); i++) {
				FileItem item = (FileItem) list.get(i);
				File input = item.getFile();
				if (input.isDirectory()) {
					// With includeFolder false, the first directory adds only its direct children and
					// returns at once, so later list items are not added.
					if (!includeFolder) {
						File[] files = input.listFiles();
						ArrayList<File> filesToAdd = new ArrayList<File>();
						Collections.addAll(filesToAdd, files);
						zipFile.addFiles(filesToAdd, parameters);
						return dest;
					} else {
						zipFile.addFolder(input, parameters);
						continue;
					}
				}
				zipFile.addFile(input, parameters);// 添加文件

			}
		} catch (ZipException e) {
			e.printStackTrace();
			return null;
		}
		return dest;
	}

	// 删除文件,或递归删除目录及其中所有内容
	public static void deleteRecursively(File dir) {
		// A path that is neither file nor directory is ignored. Delete results are not checked, so
		// failures are silent.
		if (dir.isFile()) {
			dir.delete();
		} else if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			// listFiles returns null when the directory cannot be read, and the loop then throws
			// NullPointerException.
			for (File file : files) {
				deleteRecursively(file);
			}
			dir.delete();
		}
	}

	/**
	 * 解压ZIP文件
	 * 
	 * @param zipFile
	 *            输入的ZIP文件
	 * @param destPath
	 *            输出的文件夹名称
	 * @param passWord
	 *            压缩包加密时使用的密码
	 * @throws ZipException
	 *             压缩文件错误
	 */
	public static void extractZip(File zipFile, String destPath,
			String passWord) throws ZipException {
		ZipFile zip = new ZipFile(zipFile);
		// Entry names are decoded as GBK.
		zip.setFileNameCharset("GBK");
		if (!zip.isValidZipFile()) {
			throw new ZipException("压缩文件不合法,可能被损坏.");
		}
		File destDir = new File(destPath);
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		// For an encrypted archive passWord must not be null, or toCharArray throws
		// NullPointerException.
		if (zip.isEncrypted()) {
			zip.setPassword(passWord.toCharArray());
		}
		zip.extractAll(destPath);
	}

	/**
	 * 
	 * 判断ZIP文件是否加密
	 * 
	 * @param inputFile
	 *            输入ZIP文件
	 * @return 是否加密
	 * @throws ZipException
	 *             压缩文件不合法
	 */
	public static boolean isEncrypted(File inputFile) throws ZipException {
		ZipFile zipFile = new ZipFile(inputFile);
		if (!zipFile.isValidZipFile()) {
			throw new ZipException("压缩文件不合法,可能被损坏.");
		}
		return zipFile.isEncrypted();
	}
}
