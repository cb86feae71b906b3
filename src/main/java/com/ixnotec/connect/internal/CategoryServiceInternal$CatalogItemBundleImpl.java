/*
 * Catalog item of type BUNDLE that also holds the category ids and SKUs it bundles, parsed from
 * comma-separated strings. Bundled item objects are attached later through addBundledItem, which
 * accepts only SKUs from that parsed list and records each distinct item type. Purchase changes on
 * the bundle are passed on to every attached item. isDifferent extends the base comparison with
 * order-insensitive checks of both id lists.
 */
package com.ixnotec.connect.internal;

import com.ixnotec.connect.api.CatalogService$CatalogItem;
import com.ixnotec.connect.api.CatalogService$CatalogItem$Type;
import com.ixnotec.connect.api.CatalogService$CatalogItemBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryServiceInternal$CatalogItemBundleImpl extends CategoryServiceInternal$CatalogItemImpl implements CatalogService$CatalogItemBundle {

	public CategoryServiceInternal$CatalogItemBundleImpl(String sku, String title, String description, Map<String, String> titles, String thumbnailUrl, String previewUrl, String price, int rank, String category, List<String> tags, Calendar created, Calendar modified, Calendar available, Calendar expiry, Calendar purchased, String version, Map<String, String> descriptions, List<String> countries, List<String> excludedCountries, String bundledCategoryIds, String bundledSkus) {
		super(sku, title, description, titles, thumbnailUrl, previewUrl, price, rank, category, tags, created, modified, available, expiry, purchased, version, descriptions, countries, excludedCountries, CatalogService$CatalogItem$Type.BUNDLE);
		this.catalogBundledCategoryIds = new ArrayList();
		this.catalogBundledSKUs = new ArrayList();
		this.catalogBundleItems = new HashMap();
		this.catalogBundleTypes = new ArrayList();

		// A null or empty string leaves its list empty. Otherwise the string is split on commas
		// with no trimming, so "a,b" gives [a, b] and "a, b" gives [a, " b"].
		if ((bundledCategoryIds != null) && (bundledCategoryIds.length() > 0)) {
			String[] arrayOfString = bundledCategoryIds.split(",");
			if ((arrayOfString != null) && (arrayOfString.length > 0)) {
				this.catalogBundledCategoryIds.addAll(Arrays.asList(arrayOfString));
			}
		}
		if ((bundledSkus != null) && (bundledSkus.length() > 0)) {
			String[] arrayOfString = bundledSkus.split(",");
			if ((arrayOfString != null) && (arrayOfString.length > 0)) {
				this.catalogBundledSKUs.addAll(Arrays.asList(arrayOfString));
			}
		}

		this.subscribable = false;
	}

	/**
	 * Items whose SKU is not in the bundled SKU list are ignored. A later item with the same SKU
	 * replaces the earlier one, but its type is added only if it is not already present. Types are
	 * never removed, not even by resetBundledItems.
	 */
	public void addBundledItem(CatalogService$CatalogItem catalogItem) {
		if (getBundledCatalogItemSKUList().contains(catalogItem.getSKU())) {
			this.catalogBundleItems.put(catalogItem.getSKU(), catalogItem);
			if (!this.catalogBundleTypes.contains(catalogItem.getType())) {
				this.catalogBundleTypes.add(catalogItem.getType());
			}
		}
	}

    @Override
    public List<CatalogService$CatalogItem> getBundledBaseCatalogItemList() {
        // Returns a new list on each call, in the map's value order, so changing the list does not
        // change the bundle.
        return new ArrayList(this.catalogBundleItems.values());
    }

    public List<String> getBundledCatalogItemCategoryIdList() {

		return Collections.unmodifiableList(catalogBundledCategoryIds);
	}

	@Override
	public List<String> getBundledCatalogItemSKUList() {
		return Collections.unmodifiableList(catalogBundledSKUs);
	}

	@Override
	public List<CatalogService$CatalogItem$Type> getBundledCatalogItemTypes() {
		return Collections.unmodifiableList(catalogBundleTypes);
	}

	@Override
	protected boolean isDifferent(CategoryServiceInternal$CatalogItemImpl catalogItemImpl) {
		// Starts as different when the base comparison finds a difference or the other item is not
		// a bundle. The casts below run only after the instanceof check has passed.
		boolean isBundleDifferent = (!super.isDifferent(catalogItemImpl)) && ((catalogItemImpl instanceof CategoryServiceInternal$CatalogItemBundleImpl)) ? false : true;
		if (!isBundleDifferent) {
			// Both lists are compared by containment in each direction, so order and duplicates
			// are ignored: [a, b] matches [b, a, a].
			if ((this.catalogBundledCategoryIds.containsAll(((CategoryServiceInternal$CatalogItemBundleImpl) catalogItemImpl).catalogBundledCategoryIds)) && (((CategoryServiceInternal$CatalogItemBundleImpl) catalogItemImpl).catalogBundledCategoryIds.containsAll(this.catalogBundledCategoryIds))) {
				if ((!this.catalogBundledSKUs.containsAll(((CategoryServiceInternal$CatalogItemBundleImpl) catalogItemImpl).catalogBundledSKUs)) || (!((CategoryServiceInternal$CatalogItemBundleImpl) catalogItemImpl).catalogBundledSKUs.containsAll(this.catalogBundledSKUs))) {
					isBundleDifferent = true;
				}
			} else {
				isBundleDifferent = true;
			}
		}

		return isBundleDifferent;
	}

	public void resetBundledItems() {
		this.catalogBundleItems.clear();
	}

	@Override
	public void resetPurchased() {
		super.resetPurchased();

		// Only attached items are reset along with the bundle. Bundled SKUs that were never
		// attached through addBundledItem are left untouched.
		for (CatalogService$CatalogItem catalogItem : getBundledBaseCatalogItemList()) {
			if (catalogItem != null) {
				((CategoryServiceInternal$CatalogItemImpl) catalogItem).resetPurchased();
			}
		}
	}

	@Override
	public void setPurchased() {
		super.setPurchased();

		// As with resetPurchased, only items already attached are marked as purchased.
		for (CatalogService$CatalogItem catalogItem : getBundledBaseCatalogItemList()) {
			if (catalogItem != null) {
				((CategoryServiceInternal$CatalogItemImpl) catalogItem).setPurchased();
			}
		}
	}

	final List<String> catalogBundledCategoryIds;
	final List<String> catalogBundledSKUs;
	/**
	 * Attached items are keyed by SKU, and catalogBundleTypes keeps each distinct type in
	 * first-seen order.
	 */
	final HashMap<String, CatalogService$CatalogItem> catalogBundleItems;
	final List<CatalogService$CatalogItem$Type> catalogBundleTypes;
}
