/*
 * Value object for one add-on dictionary. Its identity fields are fixed at construction, while its
 * translated names and status string can change. The status is paired with revertStatus, the
 * status saved by download(), so revert() can undo a started download. wasInstalled() reports from
 * that saved value whether the dictionary was installed before the download. The status queries
 * compare the string against fixed status names.
 */
package com.ixnotec.connect.internal;

import com.ixnotec.connect.api.AddonDictionariesService$AddonDictionary;

public class CategoryServiceInternal$AddonDictionaryImpl implements AddonDictionariesService$AddonDictionary {

	public CategoryServiceInternal$AddonDictionaryImpl(String dictionary, int id, String name, String category, int language, int rank, String nameTranslated, String categoryTranslated) {
		this.dictionary = dictionary;
		this.id = id;
		this.name = name;
		this.category = category;
		this.language = language;
		this.rank = rank;
		this.nameTranslated = nameTranslated;
		this.categoryTranslated = categoryTranslated;
	}

	/**
	 * Lists the field changes from this instance to the given one. Fields are compared through
	 * String.valueOf, so null fields compare as "null" and ints compare by value. If only the
	 * names differ, "A" versus "B" with id 7 gives "ID: 7; Name(A => B) ". Returns an empty string
	 * when nothing differs.
	 */
	String diffLog(CategoryServiceInternal$AddonDictionaryImpl addOnDictionaryImpl) {
		StringBuilder localStringBuilder = new StringBuilder();

		if (!String.valueOf(this.name).equals(String.valueOf(addOnDictionaryImpl.name))) {
			localStringBuilder.append("; Name(").append(this.name).append(" => ").append(addOnDictionaryImpl.name).append(") ");
		}

		if (!String.valueOf(this.category).equals(String.valueOf(addOnDictionaryImpl.category))) {
			localStringBuilder.append("; Category(").append(this.category).append(" => ").append(addOnDictionaryImpl.category).append(") ");
		}

		if (!String.valueOf(this.id).equals(String.valueOf(addOnDictionaryImpl.id))) {
			localStringBuilder.append("; ID(").append(this.id).append(" => ").append(addOnDictionaryImpl.id).append(") ");
		}

		if (!String.valueOf(this.language).equals(String.valueOf(addOnDictionaryImpl.language))) {
			localStringBuilder.append("; Language(").append(this.language).append(" => ").append(addOnDictionaryImpl.language).append(") ");
		}

		if (!String.valueOf(this.dictionary).equals(String.valueOf(addOnDictionaryImpl.dictionary))) {
			localStringBuilder.append("; Dictionary(").append(this.dictionary).append(" => ").append(addOnDictionaryImpl.dictionary).append(") ");
		}

		if (!String.valueOf(this.status).equals(String.valueOf(addOnDictionaryImpl.status))) {
			localStringBuilder.append("; Status(").append(this.status).append(" => ").append(addOnDictionaryImpl.status).append(") ");
		}

		if (!String.valueOf(this.categoryTranslated).equals(String.valueOf(addOnDictionaryImpl.categoryTranslated))) {
			localStringBuilder.append("; categoryTranslated(").append(this.categoryTranslated).append(" => ").append(addOnDictionaryImpl.categoryTranslated).append(") ");
		}

		if (!String.valueOf(this.nameTranslated).equals(String.valueOf(addOnDictionaryImpl.nameTranslated))) {
			localStringBuilder.append("; nameTranslated(").append(this.nameTranslated).append(" => ").append(addOnDictionaryImpl.nameTranslated).append(") ");
		}

		if (localStringBuilder.length() > 0) {
			localStringBuilder.insert(0, this.id).insert(0, "ID: ");
		}

		return localStringBuilder.toString();
	}

	/**
	 * Saves the current status so revert() can restore it. A second call before revert()
	 * overwrites the saved value with STATUS_DOWNLOADING.
	 */
	void download() {
		this.revertStatus = this.status;
		this.status = "STATUS_DOWNLOADING";
	}

	@Override
	public String getCategory() {
		return this.category;
	}

	@Override
	public String getCategoryTranslated() {
		return this.categoryTranslated;
	}

	@Override
	public String getDictionary() {
		return this.dictionary;
	}

	@Override
	public int getId() {
		return this.id;
	}

	@Override
	public int getLanguage() {
		return this.language;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getNameTranslated() {
		return this.nameTranslated;
	}

	@Override
	public int getRank() {
		return this.rank;
	}

	public String getStatus() {
		return this.status;
	}

	@Override
	public boolean hasUpdate() {
		return "STATUS_INSTALLED_WITH_UPDATE".equals(this.status);
	}

	@Override
	public boolean isInstalled() {
		return ("STATUS_INSTALLED".equals(this.status)) || ("STATUS_INSTALLED_WITH_UPDATE".equals(this.status));
	}

	/**
	 * Any status other than STATUS_AVAILABLE counts as subscribed, including null and
	 * STATUS_DOWNLOADING.
	 */
	@Override
	public boolean isSubscribed() {
		return !"STATUS_AVAILABLE".equals(this.status);
	}

	/**
	 * When no status is saved, for example after setStatus cleared it, the status falls back to
	 * STATUS_AVAILABLE. The saved value is kept after a revert.
	 */
	void revert() {
		if (this.revertStatus != null) {
			this.status = this.revertStatus;
		} else {
			this.status = "STATUS_AVAILABLE";
		}
	}

	/**
	 * Moving to STATUS_UNINSTALL_PENDING drops the saved status, so a later revert() yields
	 * STATUS_AVAILABLE and wasInstalled() returns false. Other statuses leave the saved value as
	 * it is.
	 */
	public void setStatus(String status) {
		if ((status != null) && (status.equals("STATUS_UNINSTALL_PENDING"))) {
			this.revertStatus = null;
		}
		this.status = status;
	}

	/**
	 * Checks the status saved by download(), not the current one.
	 */
	boolean wasInstalled() {
		return (this.revertStatus != null) && (("STATUS_INSTALLED".equals(this.revertStatus)) || ("STATUS_INSTALLED_WITH_UPDATE".equals(this.revertStatus)));
	}

	/**
	 * The status before the last download(). It is null until download() runs, and again after
	 * STATUS_UNINSTALL_PENDING is set.
	 */
	private String revertStatus;
	private String status;
	private final String category;
	private String categoryTranslated;
	private final String dictionary;
	private final int id;
	private final int language;
	private final String name;
	private String nameTranslated;
	private final int rank;
}
