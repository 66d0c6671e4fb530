/*
 * Describes a folder list entry that holds either an id, a name and a URL, or an arbitrary object,
 * plus a boolean flag.
 */
package com.elvania.videopopup.Videoselector.VideoSelector;

public class FolderEntry {
	public int FolderId;
	public String FolderName;
	public String FolderUrl = null;
	boolean FolderFlag;
	Object FolderObject;

	public FolderEntry(int id, String Name, String Url, boolean FolderFlag) {
		this.FolderId = id;
		// Null names are stored as the empty string.
		this.FolderName = ensureNotNull(Name);
		this.FolderUrl = Url;
		this.FolderFlag = FolderFlag;
	}

	public FolderEntry(Object obj, boolean FolderFlag) {
		FolderObject = obj;
		this.FolderFlag = FolderFlag;
	}

	public FolderEntry(boolean FolderFlag) {
		this.FolderFlag = FolderFlag;
	}

	public boolean getFolderFlag() {
		return FolderFlag;
	}

	/**
	 * Hashing and equality use only FolderId, so entries built with the object or flag-only
	 * constructors all have id 0 and compare equal.
	 */
	@Override
	public int hashCode() {
		return FolderId;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof FolderEntry))
			return false;
		FolderEntry entry = (FolderEntry) object;
		return (this.FolderId == entry.FolderId) ? true : false;
	}
	public Object getObj(){
		return FolderObject;
	}

	public static String ensureNotNull(String s) {
		return (s != null) ? s : "";
	}
}
