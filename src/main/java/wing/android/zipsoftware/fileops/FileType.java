/*
 * Kinds of file that typeOf assigns and openFile switches on.
 */
package wing.android.zipsoftware.fileops;

public enum FileType {
	UnknowType, PictureType, VideoType, AudioType, TextType, APKType, HTMLType
}
