/*
 * Routes host messages about add-on dictionaries, the product catalog and living-language
 * subscriptions into the shared state of a CategoryServiceInternal and then out to registered
 * client callbacks. handleMessage turns message.what into an InternalMessages constant, and each
 * case reads its values from the message Bundle. It then updates the service's maps (available
 * dictionaries, catalog items, categories, download and redownload callbacks) and either fires
 * callbacks or replies through the connect binder. Download callbacks are removed from their maps
 * on failure, install-ready or cancel acknowledgement, so later messages for the same key find no
 * callback.
 */
package com.ixnotec.connect.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnotec.connect.api.AddonDictionariesService;
import com.ixnotec.connect.api.CatalogService;
import com.ixnotec.connect.api.LivingLanguageService;
import com.ixnotec.connect.host.service.BuildSettings;
import com.ixnotec.connect.host.service.HostInterface;
import com.ixnotec.connect.internal.common.InternalMessages;
import com.ixnotec.connect.util.MapMarshal;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; every case reads and writes the maps, flags and helpers of the
 * service passed in at construction.
 */
class CategoryHandler implements ConnectHandler {
    /**
     * The service whose maps, handler and notify methods each case works on; the catalog maps are
     * locked on the map object itself while read or changed.
     */
    final CategoryServiceInternal categoryService;

    CategoryHandler(CategoryServiceInternal categoryService) {
        this.categoryService = categoryService;
    }

    @Override
    public String getHandlerName() {
        return "CategoryHandler";
    }

    @Override
    public void onPostUpgrade() {
    }

    @Override
    public int[] getMessageIDs() {
        // Returns a copy, so a caller that changes the array cannot alter the service's shared
        // MESSAGE_IDS.
        return CategoryServiceInternal.MESSAGE_IDS.clone();
    }

    @Override
    public void handleMessage(Handler handler, Message message) {
        // Shared by the dictionary progress, install-ready and cancel-ack cases, which each assign
        // it before use.
        AddonDictionariesService.AddonDictionaryDownloadCallback callback = null;
        // Any id whose constant has no case falls to default and is ignored.
        switch (InternalMessages.fromInt(message.what)) {
            case MESSAGE_HOST_SET_DICTIONARIES_STATUS: {
                this.categoryService.log.d("MESSAGE_HOST_SET_DICTIONARIES_STATUS");
                if (message.getData() != null) {
                    Bundle bundle = message.getData();
                    // A comma-separated list of dictionary ids; each id keys a serializable map
                    // stored under "<id>_status", so "a,b" reads the keys "a_status" and
                    // "b_status".
                    String dictionaryListString = bundle.getString("DictionaryList");
                    if (dictionaryListString != null) {
                        for (String dictionaryId : dictionaryListString.split(",")) {
                            boolean skipDictionaryFromList = false;
                            @SuppressWarnings("unchecked") HashMap<String, String> dictionaryMap = (HashMap<String, String>) bundle.getSerializable(dictionaryId + "_status");
                            // An absent or empty status map is skipped without logging, and the
                            // loop moves on to the next id.
                            if (dictionaryMap != null && !dictionaryMap.isEmpty()) {
                                try {
                                    // Rank is optional and defaults to 0, but category id and
                                    // language are parsed directly; a missing or non-numeric value
                                    // throws NumberFormatException, which the catch below logs,
                                    // dropping only that dictionary.
                                    String sRank = dictionaryMap.get("PROP_RANK");
                                    int rank = 0;
                                    if (sRank != null) {
                                        rank = Integer.parseInt(sRank);
                                    }
                                    CategoryServiceInternal.AddonDictionaryImpl dictionaryFromJSON = new CategoryServiceInternal.AddonDictionaryImpl(dictionaryId, Integer.parseInt(dictionaryMap.get("PROP_CATEGORY_ID")), dictionaryMap.get("PROP_NAME"), dictionaryMap.get("PROP_DESCRIPTION"), Integer.parseInt(dictionaryMap.get("PROP_LANGUAGE")), rank, dictionaryMap.get("PROP_NAME_TRANSLATED"), dictionaryMap.get("PROP_DESCRIPTION_TRANSLATED"));
                                    dictionaryFromJSON.setStatus(dictionaryMap.get("PROP_INSTALLEDSTATUS"));
                                    // Three rules can keep the new entry out of the map; any one
                                    // of them leaves the existing entry unchanged.
                                    boolean dictionaryExists = this.categoryService.availableDownloadDictionaries.containsKey(dictionaryId);
                                    // A canceled entry with a pending redownload keeps its local
                                    // state, so the cancel acknowledgement can later restart it
                                    // through installDictionary.
                                    if (dictionaryExists && (this.categoryService.availableDownloadDictionaries.get(dictionaryId).getStatus().equals("STATUS_CANCELED") && this.categoryService.redownloadCallbacks.containsKey(dictionaryId))) {
                                        skipDictionaryFromList = true;
                                    }
                                    // An entry waiting to be uninstalled keeps that status until
                                    // the host reports it as STATUS_AVAILABLE again.
                                    if (dictionaryExists && this.categoryService.availableDownloadDictionaries.get(dictionaryId).getStatus().equals("STATUS_UNINSTALL_PENDING") && !dictionaryFromJSON.getStatus().equals("STATUS_AVAILABLE")) {
                                        skipDictionaryFromList = true;
                                    }
                                    // Entries with a null or empty category or name are filtered
                                    // out entirely.
                                    if (dictionaryFromJSON.getCategory() == null || "".equals(dictionaryFromJSON.getCategory()) || dictionaryFromJSON.getName() == null || "".equals(dictionaryFromJSON.getName())) {
                                        this.categoryService.log.d("Chinese Dictionary being filtered (", dictionaryFromJSON.getDictionary(), ")");
                                        skipDictionaryFromList = true;
                                    }
                                    if (!skipDictionaryFromList) {
                                        // Replaces any earlier entry for the same id, so the
                                        // newest host data wins when no skip rule applies.
                                        this.categoryService.availableDownloadDictionaries.put(dictionaryId, dictionaryFromJSON);
                                    }
                                } catch (NumberFormatException e) {
                                    this.categoryService.log.e("Error Processing Chinese Dictionaries: " + e.getMessage());
                                }
                            }
                        }
                    }
                }
                // The flag, notification and DATA_AVAILABLE dispatch run even when the message
                // carried no data, so listeners still learn that a list arrived.
                this.categoryService.dictionaryListReceived = true;
                this.categoryService.notifyDictionariesofStatus();
                this.categoryService.connectService.dispatchAction("com.ixnotec.connect.DATA_AVAILABLE", "com.ixnotec.connect.TYPE_CATEGORY_DATA");
                return;
            }
            case MESSAGE_HOST_CATEGORY_DOWNLOAD_FAILED: {
                this.categoryService.log.d("MESSAGE_HOST_CATEGORY_DOWNLOAD_FAILED");
                // The error code travels under DEFAULT_KEY, and the failed categories come as a
                // comma-separated list; a null list becomes an empty array, so no callback fires.
                int errorCode = message.getData().getInt("DEFAULT_KEY");
                String categoriesList = message.getData().getString("PROP_CATEGORY_ID");
                String[] arrayOfCategories;
                if (categoriesList != null) {
                    arrayOfCategories = categoriesList.split(",");
                } else {
                    arrayOfCategories = new String[0];
                }
                for (String categoryId : arrayOfCategories) {
                    // A dictionary callback keyed by category id is preferred; otherwise the id is
                    // mapped to a SKU and the catalog callback for that SKU is failed instead. For
                    // example, id "12" with no dictionary callback is turned into its SKU, and
                    // that SKU's callback receives errorCode.
                    if (this.categoryService.dictionaryDownloadCallbacks.containsKey(categoryId)) {
                        synchronized (this.categoryService.dictionaryDownloadCallbacks) {
                            // Removing and notifying in one step means the callback gets this
                            // failure once, and later messages for the id no longer reach it. The
                            // entry can be removed by another thread after containsKey.
                            callback = this.categoryService.dictionaryDownloadCallbacks.remove(categoryId);
                            if (callback != null) {
                                callback.downloadFailed(errorCode);
                            }
                        }
                    } else {
                        String sku = this.categoryService.getSKUFromCategoryId(categoryId);
                        if (sku != null && this.categoryService.catalogDownloadCallbacks.containsKey(sku)) {
                            CatalogService.CatalogItemDownloadCallback catalogCallback;
                            synchronized (this.categoryService.catalogDownloadCallbacks) {
                                catalogCallback = this.categoryService.catalogDownloadCallbacks.remove(sku);
                            }
                            // Checked again because the entry can be removed by another thread
                            // between containsKey and the locked remove.
                            if (catalogCallback != null) {
                                catalogCallback.downloadFailed(errorCode);
                            }
                        }
                    }
                }
                return;
            }
            case MESSAGE_HOST_DICTIONARY_DOWNLOAD_PROGRESS: {
                // Progress goes to every living-language callback when the category type is a
                // living-language one, and separately to any dictionary download callback keyed by
                // the "dictionary" string.
                Bundle bundle = message.getData();
                int download = bundle.getInt("download");
                String dictionary = bundle.getString("dictionary");
                int categoryType = bundle.getInt("CATEGORY_TYPE");
                if (this.categoryService.isCategoryLivingLanguage(categoryType)) {
                    int categoryId = bundle.getInt("CATEGORY_ID");
                    int language = bundle.getInt("CATEGORY_LANGUAGE_ID");
                    String locale = bundle.getString("CATEGORY_LOCALE");
                    String country = bundle.getString("CATEGORY_COUNTRY");
                    for (LivingLanguageService.Callback cb : this.categoryService.livingLanguageCallbacks) {
                        cb.downloadProgress(categoryId, categoryType, language, locale, country, download);
                    }
                }
                // The lookup holds the lock, but the callback is invoked after the lock is
                // released.
                synchronized (this.categoryService.dictionaryDownloadCallbacks) {
                    callback = this.categoryService.dictionaryDownloadCallbacks.get(dictionary);
                }
                if (callback != null) {
                    callback.downloadPercentage(download);
                    return;
                }
                return;
            }
            case MESSAGE_HOST_DICTIONARY_INSTALL_READY: {
                this.categoryService.log.d("MESSAGE_HOST_DICTIONARY_INSTALL_READY");
                // Starts true, so every path that does not reach the success branch, including a
                // thrown exception, ends by sending the failure reply below.
                boolean statusUpdate = true;
                String categoryId = null;
                try {
                    Bundle data = message.getData();
                    String filename = null;
                    if (data != null) {
                        categoryId = data.getString("DEFAULT_KEY");
                        filename = data.getString("filePath");
                    }
                    // Looked up by the DEFAULT_KEY id before the callback is removed; the same id
                    // keys both maps.
                    CategoryServiceInternal.AddonDictionaryImpl install = this.categoryService.availableDownloadDictionaries.get(categoryId);
                    // Dispatched before the outcome is known, so listeners reload category data
                    // whether the install succeeds or not.
                    this.categoryService.connectService.dispatchAction("com.ixnotec.connect.DATA_AVAILABLE", "com.ixnotec.connect.TYPE_CATEGORY_DATA");
                    synchronized (this.categoryService.dictionaryDownloadCallbacks) {
                        callback = this.categoryService.dictionaryDownloadCallbacks.remove(categoryId);
                    }
                    // Success needs a file path, a registered callback and a true result from
                    // downloadComplete. Short-circuiting means downloadComplete runs only when the
                    // first two hold, and any other outcome marks the entry
                    // STATUS_UNINSTALL_PENDING.
                    // An id missing from the available dictionaries has no entry to mark.
                    if (filename == null || callback == null || !callback.downloadComplete(new File(filename))) {
                        if (install != null) {
                            install.setStatus("STATUS_UNINSTALL_PENDING");
                        }
                    } else {
                        // The success reply passes Integer.MIN_VALUE and 0 as its two ints, while
                        // the failure reply passes 1 and Integer.MIN_VALUE.
                        this.categoryService.connectService.getBinder().sendConnectMessage(InternalMessages.MESSAGE_CLIENT_CATEGORY_INSTALL_COMPLETE, categoryId, Integer.MIN_VALUE, 0);
                        statusUpdate = false;
                        if (install != null) {
                            install.setStatus("STATUS_INSTALLED");
                        }
                        this.categoryService.notifyDictionariesofStatus();
                    }
                } catch (Exception e) {
                    this.categoryService.log.e("Exception Installing: dict=", categoryId);
                    statusUpdate = true;
                }
                // Reached on every failure path, including the catch block, so the host always
                // gets a reply carrying this category id.
                if (statusUpdate) {
                    this.categoryService.connectService.getBinder().sendConnectMessage(InternalMessages.MESSAGE_CLIENT_CATEGORY_INSTALL_COMPLETE, categoryId, 1, Integer.MIN_VALUE);
                    return;
                }
                return;
            }
            case MESSAGE_HOST_SET_CATALOG_STATUS: {
                this.categoryService.log.d("MESSAGE_HOST_SET_CATALOG_STATUS");
                if (message.getData() != null) {
                    // catalogItemsAdded records whether any item was stored, and updatedItems
                    // collects stored items that report an update; both decide which notifications
                    // fire after the loop.
                    boolean catalogItemsAdded = false;
                    List<CategoryServiceInternal.CatalogItemImpl> updatedItems = new ArrayList<>();
                    Bundle bundle = message.getData();
                    String catalogCategory = bundle.getString("catalogCategoryList");
                    String skuListString = bundle.getString("catalogList");
                    HashMap<String, String> catalogCategoryMap = new HashMap<>();
                    try {
                        // The category list is replaced wholesale under its lock, and a copy is
                        // kept so each new item receives the snapshot without holding the lock. If
                        // marshalling throws after clear, both the list and the copy stay empty.
                        synchronized (this.categoryService.categoryList) {
                            this.categoryService.categoryList.clear();
                            this.categoryService.categoryList.putAll(MapMarshal.toStringMap(catalogCategory));
                            catalogCategoryMap.putAll(this.categoryService.categoryList);
                        }
                    } catch (Exception e) {
                        this.categoryService.log.e("Error marshalling category list from value: " + catalogCategory);
                    }
                    if (skuListString != null) {
                        for (String skuFromList : skuListString.split(",")) {
                            boolean skipSkuFromList = false;
                            // Same layout as dictionaries: each SKU in the comma-separated
                            // catalogList keys a map stored under "<sku>_status".
                            @SuppressWarnings("unchecked") HashMap<String, String> catalogItemMap = (HashMap<String, String>) bundle.getSerializable(skuFromList + "_status");
                            if (catalogItemMap != null && !catalogItemMap.isEmpty()) {
                                CategoryServiceInternal.CatalogItemImpl catalogItemFromJSON = null;
                                try {
                                    String sku = catalogItemMap.get("PROP_ID");
                                    // valueOf throws on a null or unknown type name; the generic
                                    // catch below logs it and skips only that item.
                                    CatalogService.CatalogItem.Type type = CatalogService.CatalogItem.Type.valueOf(catalogItemMap.get("PROP_TYPE"));
                                    Map<String, Integer> labels = MapMarshal.toStringIntegerMap(catalogItemMap.get("PROP_LABELS"));
                                    List<String> mediaURLs = this.categoryService.stringToList(catalogItemMap.get("PROP_MEDIA_URLS"));
                                    Calendar created = this.categoryService.setDateToEPOC(catalogItemMap.get("PROP_CREATION_TIMESTAMP"));
                                    Calendar startDate = this.categoryService.setDateToEPOC(catalogItemMap.get("PROP_START"));
                                    Calendar endDate = this.categoryService.setDateToEPOC(catalogItemMap.get("PROP_END"));
                                    Calendar fulfill = this.categoryService.setDateToEPOC(catalogItemMap.get("PROP_FULFILL"));
                                    Calendar updated = this.categoryService.setDateToEPOC(catalogItemMap.get("PROP_UPDATED"));
                                    List<String> countryListInc = this.categoryService.stringToList(catalogItemMap.get("PROP_COUNTRIES_INCLUDED"));
                                    List<String> countryListEx = this.categoryService.stringToList(catalogItemMap.get("PROP_COUNTRIES_EXCLUDED"));
                                    // Only KEYBOARD and BUNDLE build an item. BUNDLE adds the
                                    // bundled theme names and SKUs, and any other type leaves the
                                    // item null, so it is skipped.
                                    switch (type) {
                                        case KEYBOARD:
                                            catalogItemFromJSON = new CategoryServiceInternal.CatalogItemImpl(sku, catalogItemMap.get("PROP_NAME"), catalogItemMap.get("PROP_SKU"), labels, catalogItemMap.get("PROP_TITLE"), catalogItemMap.get("PROP_SHORT_DESCRIPTION"), catalogItemMap.get("PROP_DESCRIPTION"), Integer.parseInt(catalogItemMap.get("PROP_PURCHASABLE")), catalogItemMap.get("PROP_SHORT_THUMBNAIL_URL"), mediaURLs, created, startDate, endDate, fulfill, updated, catalogItemMap.get("PROP_LOCALE"), catalogCategoryMap, countryListInc, countryListEx);
                                            catalogItemFromJSON.setStatus(catalogItemMap.get("PROP_INSTALLEDSTATUS"));
                                            break;
                                        case BUNDLE:
                                            catalogItemFromJSON = new CategoryServiceInternal.CatalogItemBundleImpl(sku, catalogItemMap.get("PROP_NAME"), catalogItemMap.get("PROP_SKU"), labels, catalogItemMap.get("PROP_TITLE"), catalogItemMap.get("PROP_SHORT_DESCRIPTION"), catalogItemMap.get("PROP_DESCRIPTION"), Integer.parseInt(catalogItemMap.get("PROP_PURCHASABLE")), catalogItemMap.get("PROP_SHORT_THUMBNAIL_URL"), mediaURLs, created, startDate, endDate, fulfill, updated, catalogItemMap.get("PROP_LOCALE"), catalogCategoryMap, countryListInc, countryListEx, catalogItemMap.get("PROP_BUNDLED_THEMES"), catalogItemMap.get("PROP_BUNDLED_THEMES_SKUS"));
                                            catalogItemFromJSON.setStatus(catalogItemMap.get("PROP_INSTALLEDSTATUS"));
                                            break;
                                    }
                                    if (catalogItemFromJSON == null) {
                                        skipSkuFromList = true;
                                    } else {
                                        // Cached price and purchase state are applied before the
                                        // comparison with the stored item, so isDifferent sees the
                                        // same fields the stored copy has.
                                        synchronized (this.categoryService.catalogSkuPriceList) {
                                            if (this.categoryService.catalogSkuPriceList.containsKey(catalogItemFromJSON.getSKU())) {
                                                catalogItemFromJSON.setPrice(this.categoryService.catalogSkuPriceList.get(catalogItemFromJSON.getSKU()));
                                            }
                                        }
                                        synchronized (this.categoryService.catalogPurchasedSkuList) {
                                            if (this.categoryService.catalogPurchasedSkuList.contains(catalogItemFromJSON.getSKU())) {
                                                catalogItemFromJSON.setPurchased();
                                            }
                                        }
                                        this.categoryService.log.d("LOADING SKU=" + catalogItemFromJSON.getSKU() + " checking if it exists");
                                        synchronized (this.categoryService.catalogList) {
                                            // For a SKU already stored, the same canceled and
                                            // uninstall-pending rules as for dictionaries apply,
                                            // and an unchanged item is skipped too. As a result,
                                            // only new or changed items are stored.
                                            if (this.categoryService.catalogList.containsKey(catalogItemFromJSON.getSKU())) {
                                                this.categoryService.log.d("LOADING SKU=" + catalogItemFromJSON.getSKU() + " exists, checking if its changed");
                                                String curStatus = this.categoryService.catalogList.get(catalogItemFromJSON.getSKU()).getStatus();
                                                if (curStatus.equals("STATUS_CANCELED") && this.categoryService.catalogRedownloadCallbacks.containsKey(catalogItemFromJSON.getSKU())) {
                                                    skipSkuFromList = true;
                                                }
                                                if (curStatus.equals("STATUS_UNINSTALL_PENDING") && !catalogItemFromJSON.getStatus().equals("STATUS_AVAILABLE")) {
                                                    skipSkuFromList = true;
                                                }
                                                if (!catalogItemFromJSON.isDifferent(this.categoryService.catalogList.get(catalogItemFromJSON.getSKU()))) {
                                                    this.categoryService.log.d("LOADING SKU=" + catalogItemFromJSON.getSKU() + " not different, ignoring");
                                                    skipSkuFromList = true;
                                                }
                                            }
                                        }
                                    }
                                    if (!skipSkuFromList) {
                                        this.categoryService.log.d("Item ", catalogItemFromJSON.getSKU(), " has changed.");
                                        // Only items that pass every skip rule can be reported as
                                        // updates.
                                        if (catalogItemFromJSON.isUpdateAvailable()) {
                                            updatedItems.add(catalogItemFromJSON);
                                        }
                                        catalogItemsAdded = true;
                                        synchronized (this.categoryService.catalogList) {
                                            this.categoryService.catalogList.put(catalogItemFromJSON.getSKU(), catalogItemFromJSON);
                                        }
                                    }
                                } catch (NumberFormatException nfe) {
                                    this.categoryService.log.e("Error Processing Catalog Item Number: " + nfe.getMessage());
                                } catch (Exception e) {
                                    this.categoryService.log.e("Error Processing Catalog Item: " + e.getMessage());
                                }
                            }
                        }
                    }
                    // Bundled items are refreshed and the received flag is set even if nothing
                    // changed; the item and SKU-list notifications fire only when at least one
                    // item was stored.
                    this.categoryService.updateAllBundledItems(false);
                    this.categoryService.catalogListRecieved = true;
                    if (catalogItemsAdded) {
                        this.categoryService.notifyCatalogCallbackofItemsChanged();
                        this.categoryService.notifyCatalogCallbackofSKUList();
                    }
                    if (updatedItems.size() > 0) {
                        this.categoryService.notifyCatalogCallbackofInstalledUpdates(updatedItems);
                    }
                }
                // Dispatched even when the message had no data, matching the dictionary-status
                // case.
                this.categoryService.connectService.dispatchAction("com.ixnotec.connect.DATA_AVAILABLE", "com.ixnotec.connect.TYPE_CATEGORY_DATA");
                return;
            }
            case MESSAGE_HOST_CATALOG_DOWNLOAD_PROGRESS: {
                this.categoryService.log.d("MESSAGE_HOST_CATALOG_DOWNLOAD_PROGRESS");
                Bundle bundle = message.getData();
                int download = bundle.getInt("download");
                String sku = bundle.getString("sku");
                // Unlike the dictionary progress case, this callback runs while the lock on
                // catalogDownloadCallbacks is held.
                synchronized (this.categoryService.catalogDownloadCallbacks) {
                    if (this.categoryService.catalogDownloadCallbacks.containsKey(sku)) {
                        this.categoryService.catalogDownloadCallbacks.get(sku).downloadPercentage(download);
                    }
                }
                return;
            }
            case MESSAGE_HOST_CATALOG_INSTALL_READY: {
                this.categoryService.log.d("MESSAGE_HOST_CATALOG_INSTALL_READY");
                boolean statusUpdate = true;
                String categoryId = null;
                // Lookups and removals use the SKU, while the reply to the host carries the
                // DEFAULT_KEY category id.
                String sku = "";
                try {
                    Bundle bundle = message.getData();
                    String filename = null;
                    if (bundle != null) {
                        categoryId = bundle.getString("DEFAULT_KEY");
                        sku = bundle.getString("sku");
                        filename = bundle.getString("filePath");
                    }
                    CategoryServiceInternal.CatalogItemImpl installedItem = null;
                    synchronized (this.categoryService.catalogList) {
                        installedItem = this.categoryService.catalogList.get(sku);
                    }
                    // As with dictionaries, listeners are told to reload before the install
                    // outcome is known.
                    this.categoryService.connectService.dispatchAction("com.ixnotec.connect.DATA_AVAILABLE", "com.ixnotec.connect.TYPE_CATEGORY_DATA");
                    CatalogService.CatalogItemDownloadCallback catalogCallback = null;
                    synchronized (this.categoryService.catalogDownloadCallbacks) {
                        catalogCallback = this.categoryService.catalogDownloadCallbacks.remove(sku);
                    }
                    // Same success rule as dictionaries; a SKU missing from catalogList is allowed
                    // here, and only the status update is skipped.
                    if (filename == null || catalogCallback == null || !catalogCallback.downloadComplete(new File(filename))) {
                        if (installedItem != null) {
                            installedItem.setStatus("STATUS_UNINSTALL_PENDING");
                        }
                        statusUpdate = true;
                    } else {
                        this.categoryService.connectService.getBinder().sendConnectMessage(InternalMessages.MESSAGE_CLIENT_CATEGORY_INSTALL_COMPLETE, categoryId, Integer.MIN_VALUE, 0);
                        statusUpdate = false;
                        if (installedItem != null) {
                            installedItem.setStatus("STATUS_INSTALLED");
                        }
                        // On success only the items-changed notification is sent; the SKU list is
                        // not renotified.
                        this.categoryService.notifyCatalogCallbackofItemsChanged();
                    }
                } catch (Exception e) {
                    this.categoryService.log.e("Exception Installing: sku=", sku);
                    this.categoryService.log.e("Exception: ", e.getMessage());
                    statusUpdate = true;
                }
                // Sends the failure reply with the same int pair as the dictionary case.
                if (statusUpdate) {
                    this.categoryService.connectService.getBinder().sendConnectMessage(InternalMessages.MESSAGE_CLIENT_CATEGORY_INSTALL_COMPLETE, categoryId, 1, Integer.MIN_VALUE);
                    return;
                }
                return;
            }
            case MESSAGE_HOST_CATALOG_LOCATION_CHANGED: {
                Bundle bundle = message.getData();
                String newCountry = bundle.getString("LOCATION_COUNTRY");
                long timeEpoc = bundle.getLong("LOCATION_TIME_EPOC");
                this.categoryService.log.d("MESSAGE_HOST_CATALOG_LOCATION_CHANGED old: ", this.categoryService.getCurrentDeviceCountry(), " new: ", bundle.getString("LOCATION_COUNTRY"));
                // removeCallbacks before postDelayed collapses a burst of location messages into
                // one pending run, 10 ms later.
                this.categoryService.mHandler.removeCallbacks(this.categoryService.processCatalogSKUListAvailable);
                this.categoryService.mHandler.postDelayed(this.categoryService.processCatalogSKUListAvailable, 10L);
                Map<String, CategoryServiceInternal.CatalogItemImpl> tmpCatalogList = new HashMap<>();
                // Read before saveDeviceCountry at the end, so the comparison below sees the
                // country in force before this message.
                String oldDeviceCountry = this.categoryService.getCurrentDeviceCountry();
                synchronized (this.categoryService.catalogList) {
                    // Works on a copy, so the item checks run without holding the catalogList
                    // lock.
                    tmpCatalogList.putAll(this.categoryService.catalogList);
                }
                boolean notify = false;
                for (CategoryServiceInternal.CatalogItemImpl aCatalogItem : tmpCatalogList.values()) {
                    // Notifies only when an item currently available in the old country is
                    // location-restricted and its allowed state differs between old and new. For
                    // example, an item allowed in country A but excluded in country B flips when
                    // the device moves from A to B.
                    if (aCatalogItem.isAvailable(oldDeviceCountry) && aCatalogItem.isLocationRestricted() && aCatalogItem.isAllowedInCountry(oldDeviceCountry) != aCatalogItem.isAllowedInCountry(newCountry)) {
                        notify = true;
                    }
                }
                if (notify) {
                    this.categoryService.notifyCatalogCallbackofItemsChanged();
                    this.categoryService.notifyCatalogCallbackofSKUList();
                }
                // Saved last; moving this earlier would make the old and new countries equal in
                // the check above.
                this.categoryService.saveDeviceCountry(newCountry, timeEpoc);
                return;
            }
            case MESSAGE_HOST_CATEGORY_DOWNLOAD_CANCEL_ACK: {
                this.categoryService.log.d("MESSAGE_HOST_CATEGORY_DOWNLOAD_CANCEL_ACK");
                // The cancel acknowledgement reverts the dictionary, stops both the dictionary and
                // catalog download callbacks with code 3, and then restarts any download that was
                // registered for redownload.
                String categoryId = message.getData().getString("DEFAULT_KEY");
                if (this.categoryService.availableDownloadDictionaries.containsKey(categoryId)) {
                    this.categoryService.availableDownloadDictionaries.get(categoryId).revert();
                }
                synchronized (this.categoryService.dictionaryDownloadCallbacks) {
                    callback = this.categoryService.dictionaryDownloadCallbacks.remove(categoryId);
                }
                if (callback != null) {
                    callback.downloadStopped(3);
                }
                // The same category id is mapped to a SKU so that a catalog download for it is
                // stopped as well.
                String sku = this.categoryService.getSKUFromCategoryId(categoryId);
                CatalogService.CatalogItemDownloadCallback catalogCallback;
                synchronized (this.categoryService.catalogDownloadCallbacks) {
                    catalogCallback = this.categoryService.catalogDownloadCallbacks.remove(sku);
                }
                if (catalogCallback != null) {
                    catalogCallback.downloadStopped(3);
                }
                // The redownload callback is removed first and then passed to installDictionary,
                // so the restart reuses it. The skip rule in the dictionary-status case keeps the
                // canceled entry in place until this point.
                synchronized (this.categoryService.redownloadCallbacks) {
                    callback = this.categoryService.redownloadCallbacks.remove(categoryId);
                }
                if (callback != null) {
                    this.categoryService.installDictionary(categoryId, callback);
                }
                CatalogService.CatalogItemDownloadCallback catalogRedownloadCallback;
                synchronized (this.categoryService.catalogRedownloadCallbacks) {
                    catalogRedownloadCallback = this.categoryService.catalogRedownloadCallbacks.remove(sku);
                }
                if (catalogRedownloadCallback != null) {
                    // The catalog counterpart: a pending catalog redownload restarts through
                    // downloadCatalogItem with the same callback.
                    this.categoryService.downloadCatalogItem(sku, catalogRedownloadCallback);
                    return;
                }
                return;
            }
            case MESSAGE_HOST_GET_CATALOG_STATUS:
                // Answers at priority with whether the catalog is enabled on this service.
                this.categoryService.connectService.getBinder().sendConnectPriorityMessage(InternalMessages.MESSAGE_CLIENT_SET_CATALOG_STATUS, this.categoryService.isCatalogEnabled());
                return;
            case MESSAGE_HOST_GET_CHINESE_CAT_DB_STATUS:
                // The answer comes from the host's build settings, not from this service's state.
                this.categoryService.connectService.getBinder().sendConnectPriorityMessage(InternalMessages.MESSAGE_CLIENT_SET_CHINESE_CAT_DB_STATUS, ((BuildSettings) this.categoryService.connectService.getHostService(HostInterface.HostService.HOST_BUILD_SETTINGS)).isChineseCategoryEnabled());
                return;
            case MESSAGE_HOST_GET_LIVING_LANGUAGE_STATUS:
                // Removing before posting keeps at most one queued sendHotwordsStatus run however
                // many requests arrive.
                this.categoryService.mHandler.removeCallbacks(this.categoryService.sendHotwordsStatus);
                this.categoryService.mHandler.post(this.categoryService.sendHotwordsStatus);
                return;
            case MESSAGE_HOST_GET_LIVING_LANGUAGE_MAX_EVENTS:
                // Same remove-then-post pattern, so repeated requests queue a single sendMaxLimit
                // run.
                this.categoryService.mHandler.removeCallbacks(this.categoryService.sendMaxLimit);
                this.categoryService.mHandler.post(this.categoryService.sendMaxLimit);
                return;
            case MESSAGE_HOST_ADD_LIVING_LANGUAGE_INFO: {
                // Each subscription event is fanned out to every registered living-language
                // callback with the values read from the bundle.
                Bundle bundle = message.getData();
                int categoryId = bundle.getInt("CATEGORY_ID");
                int categoryType = bundle.getInt("CATEGORY_TYPE");
                int count = bundle.getInt("CATEGORY_COUNT");
                int language = bundle.getInt("CATEGORY_LANGUAGE_ID");
                String locale = bundle.getString("CATEGORY_LOCALE");
                String country = bundle.getString("CATEGORY_COUNTRY");
                for (LivingLanguageService.Callback cb : this.categoryService.livingLanguageCallbacks) {
                    cb.subscriptionAdded(categoryId, categoryType, language, locale, country, count);
                }
                return;
            }
            case MESSAGE_HOST_UPDATE_LIVING_LANGUAGE_INFO: {
                // Same fields as the add case, delivered as subscriptionUpdated.
                Bundle bundle = message.getData();
                int categoryId = bundle.getInt("CATEGORY_ID");
                int categoryType = bundle.getInt("CATEGORY_TYPE");
                int count = bundle.getInt("CATEGORY_COUNT");
                int language = bundle.getInt("CATEGORY_LANGUAGE_ID");
                String locale = bundle.getString("CATEGORY_LOCALE");
                String country = bundle.getString("CATEGORY_COUNTRY");
                for (LivingLanguageService.Callback cb : this.categoryService.livingLanguageCallbacks) {
                    cb.subscriptionUpdated(categoryId, categoryType, language, locale, country, count);
                }
                return;
            }
            case MESSAGE_HOST_REMOVE_LIVING_LANGUAGE_INFO: {
                // No count is read for removal; the other fields match the add and update cases.
                Bundle bundle = message.getData();
                int categoryId = bundle.getInt("CATEGORY_ID");
                int categoryType = bundle.getInt("CATEGORY_TYPE");
                int language = bundle.getInt("CATEGORY_LANGUAGE_ID");
                String locale = bundle.getString("CATEGORY_LOCALE");
                String country = bundle.getString("CATEGORY_COUNTRY");
                for (LivingLanguageService.Callback cb : this.categoryService.livingLanguageCallbacks) {
                    cb.subscriptionRemoved(categoryId, categoryType, language, locale, country);
                }
                return;
            }
            case MESSAGE_HOST_NOTIFY_LIVING_LANGUAGE_UPDATE_STATUS:
                // Stored on the service before notifying, so later readers and every callback see
                // the same pending value.
                this.categoryService.livingLanguageUpdatesPending = message.getData().getBoolean("DEFAULT_KEY");
                for (LivingLanguageService.Callback cb : this.categoryService.livingLanguageCallbacks) {
                    cb.updatesAvailable(this.categoryService.livingLanguageUpdatesPending);
                }
                return;
            default:
                // Message ids this handler does not handle are ignored.
                return;
        }
    }
}
