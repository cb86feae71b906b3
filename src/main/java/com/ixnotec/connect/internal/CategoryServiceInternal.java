/*
 * The client side of the connect categories: the catalog of keyboard items and bundles, the add-on
 * dictionaries and living language. The host's messages (lists, progress, install-ready, location)
 * reach CategoryHandler, which fills this service's maps and tells the registered callbacks; the
 * service sends its requests and status answers to the host through the connect client's binder.
 * Posted tasks run on the host's thread through mHandler.
 */
package com.ixnotec.connect.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.ixnotec.connect.api.AddonDictionariesService;
import com.ixnotec.connect.api.CatalogService;
import com.ixnotec.connect.api.LivingLanguageService;
import com.ixnotec.connect.internal.common.InternalMessages;
import com.ixnotec.connect.util.Logger;
import com.ixnotec.connect.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class CategoryServiceInternal implements CatalogService, AddonDictionariesService, LivingLanguageService {

    /** The host messages that CategoryHandler takes. */
    static final int[] MESSAGE_IDS = {
            InternalMessages.MESSAGE_HOST_SET_DICTIONARIES_STATUS.ordinal(),
            InternalMessages.MESSAGE_HOST_CATEGORY_DOWNLOAD_FAILED.ordinal(),
            InternalMessages.MESSAGE_HOST_DICTIONARY_DOWNLOAD_PROGRESS.ordinal(),
            InternalMessages.MESSAGE_HOST_DICTIONARY_INSTALL_READY.ordinal(),
            InternalMessages.MESSAGE_HOST_SET_CATALOG_STATUS.ordinal(),
            InternalMessages.MESSAGE_HOST_CATALOG_DOWNLOAD_PROGRESS.ordinal(),
            InternalMessages.MESSAGE_HOST_CATALOG_INSTALL_READY.ordinal(),
            InternalMessages.MESSAGE_HOST_CATALOG_LOCATION_CHANGED.ordinal(),
            InternalMessages.MESSAGE_HOST_CATEGORY_DOWNLOAD_CANCEL_ACK.ordinal(),
            InternalMessages.MESSAGE_HOST_GET_CATALOG_STATUS.ordinal(),
            InternalMessages.MESSAGE_HOST_GET_CHINESE_CAT_DB_STATUS.ordinal(),
            InternalMessages.MESSAGE_HOST_GET_LIVING_LANGUAGE_STATUS.ordinal(),
            InternalMessages.MESSAGE_HOST_GET_LIVING_LANGUAGE_MAX_EVENTS.ordinal(),
            InternalMessages.MESSAGE_HOST_ADD_LIVING_LANGUAGE_INFO.ordinal(),
            InternalMessages.MESSAGE_HOST_UPDATE_LIVING_LANGUAGE_INFO.ordinal(),
            InternalMessages.MESSAGE_HOST_REMOVE_LIVING_LANGUAGE_INFO.ordinal(),
            InternalMessages.MESSAGE_HOST_NOTIFY_LIVING_LANGUAGE_UPDATE_STATUS.ordinal()
    };

    /** The category type of living-language updates in the host's messages. */
    static final int CATEGORY_TYPE_LIVING_LANGUAGE = 2;

    final Logger.Log log = Logger.getLog(Logger.LoggerType.DEVELOPER, "CategoryServiceInternal");
    final ConnectClient connectService;
    final Handler mHandler;
    private final SharedPreferences preferences;

    final Map<String, AddonDictionaryImpl> availableDownloadDictionaries = Collections.synchronizedMap(new HashMap<String, AddonDictionaryImpl>());
    final Map<String, AddonDictionariesService.AddonDictionaryDownloadCallback> dictionaryDownloadCallbacks = new HashMap<>();
    final Map<String, AddonDictionariesService.AddonDictionaryDownloadCallback> redownloadCallbacks = new HashMap<>();
    final List<AddonDictionariesService.AddonDictionaryListCallback> dictionaryListCallbacks = new CopyOnWriteArrayList<>();
    final Map<String, CatalogItemImpl> catalogList = new HashMap<>();
    final Map<String, String> categoryList = new HashMap<>();
    final Map<String, String> catalogSkuPriceList = new HashMap<>();
    final List<String> catalogPurchasedSkuList = new ArrayList<>();
    final List<String> catalogSKUListAvailableCheck = new ArrayList<>();
    final Set<CatalogService.CatalogCallback> catalogListCallbacks = new HashSet<>();
    final Map<String, CatalogService.CatalogItemDownloadCallback> catalogDownloadCallbacks = new HashMap<>();
    final Map<String, CatalogService.CatalogItemDownloadCallback> catalogRedownloadCallbacks = new HashMap<>();
    final List<LivingLanguageService.Callback> livingLanguageCallbacks = new CopyOnWriteArrayList<>();
    volatile boolean dictionaryListReceived;
    volatile boolean catalogListRecieved;
    volatile boolean livingLanguageUpdatesPending;
    volatile boolean livingLanguageStatus = true;
    volatile boolean catalogStatus = true;

    /**
     * Runnable that reads the owning service's living-language status when it runs and sends it as
     * a Boolean in a hotword-status priority message through the connect binder.
     */
    final Runnable sendHotwordsStatus = new Runnable() {
        @Override
        public void run() {
            connectService.getBinder().sendConnectPriorityMessage(InternalMessages.MESSAGE_CLIENT_SET_CATEGORY_HOTWORD_STATUS, livingLanguageStatus);
        }
    };

    /**
     * Runnable that, when it runs, reads the user's maximum number of events from the connect
     * service's user settings and sends it, boxed as an Integer, in a priority message through the
     * binder.
     */
    final Runnable sendMaxLimit = new Runnable() {
        @Override
        public void run() {
            connectService.getBinder().sendConnectPriorityMessage(InternalMessages.MESSAGE_CLIENT_SET_LIVING_LANGUAGE_MAX_EVENTS, connectService.getUserSettings().getMaxNumberOfEvents());
        }
    };

    /**
     * Runnable that logs the owning service's catalog status and then sends it in a Boolean
     * catalog-status priority message. The value is read when the task runs, not when it is
     * created.
     */
    final Runnable sendCatalogStatus = new Runnable() {
        @Override
        public void run() {
            log.d("sendCatalogStatus=",  catalogStatus);
            connectService.getBinder().sendConnectPriorityMessage(InternalMessages.MESSAGE_CLIENT_SET_CATALOG_STATUS, catalogStatus);
        }
    };

    /**
     * Runnable that works on the owning service's shared catalogListCallbacks collection and reads
     * it only while holding that collection's lock.
     * Notifies every registered catalog callback that the catalog item list changed.
     */
    final Runnable notifyItemsChanged = new Runnable() {
        @Override
        public void run() {
            // Callbacks are copied into a local set under the lock and invoked after it is released,
            // so a callback that registers or removes callbacks does not change the set being
            // iterated.
            HashSet callbacks = new HashSet();
            synchronized (catalogListCallbacks){
                callbacks.addAll(catalogListCallbacks);
            }

            Iterator iterator = callbacks.iterator();

            while (true) {
                if (!iterator.hasNext()) return;

                ((CatalogService.CatalogCallback) iterator.next()).catalogItemListChanged();
            }
        }
    };

    /**
     * Runnable that works on the owning service's shared purchased-SKU collection while holding
     * that collection's lock, including during the send.
     * Sends the list of purchased catalog SKUs to the host.
     */
    final Runnable sendCatalogPurchasedSKUs = new Runnable() {
        @Override
        public void run() {
            synchronized (catalogPurchasedSkuList) {
                // The size check runs before the removals, and nothing is sent when the collection is
                // empty. One empty-string entry and one null entry are removed from the shared
                // collection itself before joining, so ["a", "", "b"] is sent as "a,b".
                if (catalogPurchasedSkuList.size() > 0) {
                    catalogPurchasedSkuList.remove("");
                    catalogPurchasedSkuList.remove(null);

                    String skus = StringUtils.implode(catalogPurchasedSkuList, ",");
                    log.d("sendCatalogPurchasedSKUs=",  skus);
                    connectService.getBinder().sendConnectMessage(InternalMessages.MESSAGE_CLIENT_CATALOG_PURCHASED_SKUS, skus);
                }
            }
        }
    };

    /**
     * Runnable that collects the SKUs of items in the owning service's catalog map whose price is
     * still pending. It then hands that list to each registered catalog callback. Two locks are
     * taken in turn and never nested: the catalog map's lock while scanning, then the callback
     * collection's lock while copying it.
     * Notifies the catalog callbacks of the SKUs whose price is still pending.
     */
    final Runnable notifySKUList = new Runnable() {
        @Override
        public void run() {
            // SKUs are added in the map's value iteration order, and only items whose isPendingPrice
            // returns true contribute.
            ArrayList pendingSkus = new ArrayList();
            synchronized (catalogList) {
                Iterator iterator = catalogList.values().iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    CatalogItemImpl item = (CatalogItemImpl) iterator.next();
                    if (item.isPendingPrice()) {
                        pendingSkus.add(item.getSKU());
                    }
                }
            }

            // When no item is pending, no callback is called. Otherwise every callback receives the
            // same list instance, and the callbacks are invoked outside both locks.
            if (pendingSkus.size() > 0) {
                HashSet callbacks = new HashSet();
                synchronized (catalogListCallbacks) {
                    callbacks.addAll(catalogListCallbacks);
                }
                Iterator iterator = callbacks.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    CatalogService.CatalogCallback callback = (CatalogService.CatalogCallback) iterator.next();
                    callback.catalogSKUListChanged(pendingSkus);
                }
            }
        }
    };

    /**
     * Runnable that takes the owning service's pending SKU availability checks, sorts each SKU by
     * the device's current country, and reports the two resulting lists to the registered catalog
     * callbacks. The check list, the catalog map and the callback collection are each locked on
     * their own, one after another, while they are read.
     */
    final Runnable processCatalogSKUListAvailable = new Runnable() {
        @Override
        public void run() {
            log.d("processCatalogSKUListAvailable");
            ArrayList unavailableSkus = new ArrayList();
            ArrayList availableSkus = new ArrayList();
            List skusToCheck;

            synchronized (catalogSKUListAvailableCheck) {
                skusToCheck = new ArrayList(catalogSKUListAvailableCheck);
                catalogSKUListAvailableCheck.clear();
            }

            // The country is read once before the scan, so every SKU in this run is judged against the
            // same value.
            String country = getCurrentDeviceCountry();
            ArrayList retrySkus = new ArrayList();

            // Sort each SKU into available or unavailable for the current device country
            synchronized (catalogList) {
                Iterator iterator = skusToCheck.iterator();

                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    String sku = (String) iterator.next();
                    CatalogItemImpl item = (CatalogItemImpl) catalogList.get(sku);
                    // A SKU that the catalog does not hold yet is checked again on a later run.
                    if (item == null) {
                        retrySkus.add(sku);
                        continue;
                    }
                    // A SKU counts as available only when isAvailable(country) holds and, if the item
                    // is location-restricted, isAllowedInCountry(country) also holds. For example, an
                    // available but restricted item that is not allowed in the country goes to the
                    // unavailable list. An available, unrestricted item goes to the available list
                    // without any country check.
                    if (item.isAvailable(country)) {
                        if (item.isLocationRestricted()) {
                            if (item.isAllowedInCountry(country)) {
                                availableSkus.add(item.getSKU());
                                continue;
                            }

                            unavailableSkus.add(item.getSKU());
                            continue;
                        }

                        availableSkus.add(item.getSKU());
                        continue;
                    }

                    unavailableSkus.add(item.getSKU());
                }
            }

            if (!retrySkus.isEmpty()) {
                synchronized (catalogSKUListAvailableCheck) {
                    catalogSKUListAvailableCheck.addAll(retrySkus);
                }
            }

            // The callbacks are copied only when there is something to report, and they are invoked
            // after the lock is released.
            if (!unavailableSkus.isEmpty() || !availableSkus.isEmpty()) {
                HashSet callbacks = new HashSet();

                synchronized (catalogListCallbacks) {
                    callbacks.addAll(catalogListCallbacks);
                }
                // Every callback receives the unavailable list first. The available list is sent in a
                // second pass, which starts only after all callbacks have received the unavailable
                // one.
                if (unavailableSkus.size() > 0) {
                    Iterator unavailableIterator = callbacks.iterator();
                    while (true) {
                        if (!unavailableIterator.hasNext()) {
                            break;
                        }
                        CatalogService.CatalogCallback callback = (CatalogService.CatalogCallback) unavailableIterator.next();
                        callback.skuListUnavailable(unavailableSkus);
                    }
                }
                if (availableSkus.size() > 0) {
                    Iterator availableIterator = callbacks.iterator();
                    while (true) {
                        if (!availableIterator.hasNext()) {
                            break;
                        }

                        CatalogService.CatalogCallback callback = (CatalogService.CatalogCallback) availableIterator.next();
                        callback.skuListAvailable(availableSkus);
                    }
                }
            }
        }
    };

    /**
     * Listener that turns living language off on the owning service when the usage-collection
     * property changes to false. A change to true, or to any other key, does nothing.
     */
    final Property.BooleanValueListener usageCollectionListener = new Property.BooleanValueListener() {
        @Override
        public void onValueChanged(Property property) {
            if ((property.getKey().equals("USER_ALLOW_USAGE_COLLECTION")) && (!(Boolean) property.getValue())) {
                setLivingLanguageStatus(false);
            }
        }
    };


    public CategoryServiceInternal(Context context, ConnectClient connectService) {
        this.connectService = connectService;
        mHandler = new Handler(connectService.getLooper());
        preferences = context.getSharedPreferences("connect_categories", Context.MODE_PRIVATE);
        connectService.getUserSettings().allowUsageCollection.addListener(usageCollectionListener);
        connectService.registerHandler(new CategoryHandler(this));
        mHandler.post(sendHotwordsStatus);
    }

    void setLivingLanguageStatus(boolean status) {
        livingLanguageStatus = status;
        mHandler.removeCallbacks(sendHotwordsStatus);
        mHandler.post(sendHotwordsStatus);
    }

    boolean isCatalogEnabled() {
        return catalogStatus;
    }

    boolean isCategoryLivingLanguage(int categoryType) {
        return categoryType == CATEGORY_TYPE_LIVING_LANGUAGE;
    }

    /** The SKU whose catalog category is the given id, or null. */
    String getSKUFromCategoryId(String categoryId) {
        synchronized (categoryList) {
            for (Map.Entry<String, String> entry : categoryList.entrySet()) {
                if (entry.getValue().equals(categoryId)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    String getCurrentDeviceCountry() {
        return preferences.getString("device_country", null);
    }

    void saveDeviceCountry(String country, long timeEpoc) {
        preferences.edit().putString("device_country", country).putLong("device_country_time", timeEpoc).apply();
    }

    /** A comma-separated string as a list; null or empty gives an empty list. */
    List<String> stringToList(String value) {
        List<String> list = new ArrayList<>();
        if (value != null && !value.isEmpty()) {
            list.addAll(Arrays.asList(value.split(",")));
        }
        return list;
    }

    /** Milliseconds since the epoch as a calendar; null when the string is missing or empty. */
    Calendar setDateToEPOC(String millis) {
        if (millis == null || millis.isEmpty()) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(millis));
        return calendar;
    }

    /** Attaches to each bundle the catalog items it bundles, and its purchase to them. */
    void updateAllBundledItems(boolean notify) {
        synchronized (catalogList) {
            for (CatalogItemImpl item : catalogList.values()) {
                if (item instanceof CatalogItemBundleImpl) {
                    CatalogItemBundleImpl bundle = (CatalogItemBundleImpl) item;
                    bundle.resetBundledItems();
                    for (String sku : bundle.getBundledCatalogItemSKUList()) {
                        if (catalogList.containsKey(sku)) {
                            bundle.addBundledItem(catalogList.get(sku));
                        }
                    }
                    if (bundle.isPurchased()) {
                        bundle.setPurchased();
                    }
                }
            }
        }
        if (notify) {
            notifyCatalogCallbackofItemsChanged();
        }
    }

    void notifyCatalogCallbackofItemsChanged() {
        mHandler.post(notifyItemsChanged);
    }

    void notifyCatalogCallbackofSKUList() {
        mHandler.post(notifySKUList);
    }

    void notifyCatalogCallbackofInstalledUpdates(List<CatalogItemImpl> updatedItems) {
        List<CatalogService.CatalogItem> items = new ArrayList<CatalogService.CatalogItem>(updatedItems);
        List<CatalogService.CatalogCallback> callbacks;
        synchronized (catalogListCallbacks) {
            callbacks = new ArrayList<>(catalogListCallbacks);
        }
        for (CatalogService.CatalogCallback callback : callbacks) {
            callback.catalogItemsUpdateAvailable(items);
        }
    }

    void notifyDictionariesofStatus() {
        for (AddonDictionariesService.AddonDictionaryListCallback callback : dictionaryListCallbacks) {
            callback.dictionaryListChanged();
        }
    }

    @Override
    public void registerCallback(CatalogService.CatalogCallback callback) {
        synchronized (catalogListCallbacks) {
            catalogListCallbacks.add(callback);
        }
        connectService.getBinder().sendConnectMessage(InternalMessages.MESSAGE_COMMAND_CATALOG_LIST_REFRESH, null);
    }

    @Override
    public List<CatalogService.CatalogItem> getCatalogItems() {
        synchronized (catalogList) {
            return new ArrayList<CatalogService.CatalogItem>(catalogList.values());
        }
    }

    @Override
    public void downloadCatalogItem(String sku, CatalogService.CatalogItemDownloadCallback callback) {
        CatalogItemImpl item;
        synchronized (catalogList) {
            item = catalogList.get(sku);
        }
        String categoryId;
        synchronized (categoryList) {
            categoryId = categoryList.get(sku);
        }
        if (item == null || categoryId == null) {
            callback.downloadFailed(1);
            return;
        }
        synchronized (catalogDownloadCallbacks) {
            catalogDownloadCallbacks.put(sku, callback);
        }
        item.setStatus("STATUS_DOWNLOADING");
        connectService.getBinder().sendConnectMessage(InternalMessages.MESSAGE_CLIENT_CATEGORY_DB_SUBSCRIBE_OR_DOWNLOAD, categoryId);
    }

    @Override
    public void registerCallback(AddonDictionariesService.AddonDictionaryListCallback callback) {
        dictionaryListCallbacks.add(callback);
        connectService.getBinder().sendConnectMessage(InternalMessages.MESSAGE_COMMAND_CDB_LIST_UPDATE, null);
    }

    @Override
    public List<AddonDictionariesService.AddonDictionary> getAddonDictionaries() {
        synchronized (availableDownloadDictionaries) {
            return new ArrayList<AddonDictionariesService.AddonDictionary>(availableDownloadDictionaries.values());
        }
    }

    @Override
    public void installDictionary(String dictionary, AddonDictionariesService.AddonDictionaryDownloadCallback callback) {
        AddonDictionaryImpl addon = availableDownloadDictionaries.get(dictionary);
        if (addon == null) {
            callback.downloadFailed(1);
            return;
        }
        synchronized (dictionaryDownloadCallbacks) {
            dictionaryDownloadCallbacks.put(dictionary, callback);
        }
        addon.download();
        connectService.getBinder().sendConnectMessage(InternalMessages.MESSAGE_CLIENT_CATEGORY_DB_SUBSCRIBE_OR_DOWNLOAD, dictionary);
    }

    @Override
    public void uninstallDictionary(String dictionary) {
        AddonDictionaryImpl addon = availableDownloadDictionaries.get(dictionary);
        if (addon != null && addon.isInstalled()) {
            addon.setStatus("STATUS_UNINSTALL_PENDING");
            connectService.getBinder().sendConnectMessage(InternalMessages.MESSAGE_CLIENT_CATEGORY_DB_UNSUBSCRIBE, dictionary);
            notifyDictionariesofStatus();
        }
    }

    @Override
    public void registerCallback(LivingLanguageService.Callback callback) {
        livingLanguageCallbacks.add(callback);
    }

    @Override
    public void requestUpdate() {
        connectService.getBinder().sendConnectMessage(InternalMessages.MESSAGE_CLIENT_CATEGORY_LIVING_LANGUAGE_REFRESH, null);
    }

    /*
    * Value object for one add-on dictionary. Its identity fields are fixed at construction, while its
    * translated names and status string can change. The status is paired with revertStatus, the
    * status saved by download(), so revert() can undo a started download. wasInstalled() reports from
    * that saved value whether the dictionary was installed before the download. The status queries
    * compare the string against fixed status names.
     */
    public static class AddonDictionaryImpl implements AddonDictionariesService.AddonDictionary {

        public AddonDictionaryImpl(String dictionary, int id, String name, String category, int language, int rank, String nameTranslated, String categoryTranslated) {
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
        String diffLog(AddonDictionaryImpl addOnDictionaryImpl) {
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

    /**
     * One catalog item as the host sent it: its SKU, texts, labels, whether it must be bought
     * (purchasable 0 is free), its dates and the countries it is offered in, and its install
     * status. Price and purchase come from the store.
     */
    public static class CatalogItemImpl implements CatalogService.CatalogItem {

        private final String sku;
        private final String name;
        private final String storeSku;
        private final Map<String, Integer> labels;
        private final String title;
        private final String shortDescription;
        private final String description;
        private final int purchasable;
        private final String thumbnailUrl;
        private final List<String> mediaUrls;
        private final Calendar created;
        private final Calendar start;
        private final Calendar end;
        private final Calendar fulfill;
        private final Calendar updated;
        private final String locale;
        private final Map<String, String> categories;
        private final List<String> countriesIncluded;
        private final List<String> countriesExcluded;
        private final CatalogService.CatalogItem.Type type;
        private String status;
        private String price;
        private boolean purchased;
        protected boolean subscribable = true;

        public CatalogItemImpl(String sku, String name, String storeSku, Map<String, Integer> labels, String title, String shortDescription, String description, int purchasable, String thumbnailUrl, List<String> mediaUrls, Calendar created, Calendar start, Calendar end, Calendar fulfill, Calendar updated, String locale, Map<String, String> categories, List<String> countriesIncluded, List<String> countriesExcluded) {
            this(sku, name, storeSku, labels, title, shortDescription, description, purchasable, thumbnailUrl, mediaUrls, created, start, end, fulfill, updated, locale, categories, countriesIncluded, countriesExcluded, CatalogService.CatalogItem.Type.KEYBOARD);
        }

        protected CatalogItemImpl(String sku, String name, String storeSku, Map<String, Integer> labels, String title, String shortDescription, String description, int purchasable, String thumbnailUrl, List<String> mediaUrls, Calendar created, Calendar start, Calendar end, Calendar fulfill, Calendar updated, String locale, Map<String, String> categories, List<String> countriesIncluded, List<String> countriesExcluded, CatalogService.CatalogItem.Type type) {
            this.sku = sku;
            this.name = name;
            this.storeSku = storeSku;
            this.labels = labels;
            this.title = title;
            this.shortDescription = shortDescription;
            this.description = description;
            this.purchasable = purchasable;
            this.thumbnailUrl = thumbnailUrl;
            this.mediaUrls = mediaUrls;
            this.created = created;
            this.start = start;
            this.end = end;
            this.fulfill = fulfill;
            this.updated = updated;
            this.locale = locale;
            this.categories = categories;
            this.countriesIncluded = countriesIncluded;
            this.countriesExcluded = countriesExcluded;
            this.type = type;
        }

        @Override
        public String getSKU() {
            return sku;
        }

        @Override
        public CatalogService.CatalogItem.Type getType() {
            return type;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public synchronized String getPrice() {
            return price;
        }

        synchronized void setPrice(String price) {
            this.price = price;
        }

        @Override
        public boolean isFree() {
            return purchasable == 0;
        }

        @Override
        public synchronized boolean isPurchased() {
            return purchased;
        }

        public synchronized void setPurchased() {
            purchased = true;
        }

        public synchronized void resetPurchased() {
            purchased = false;
        }

        @Override
        public synchronized boolean isInstalled() {
            return "STATUS_INSTALLED".equals(status) || "STATUS_INSTALLED_WITH_UPDATE".equals(status);
        }

        public synchronized String getStatus() {
            return status;
        }

        public synchronized void setStatus(String status) {
            this.status = status;
        }

        boolean isUpdateAvailable() {
            return "STATUS_INSTALLED_WITH_UPDATE".equals(getStatus());
        }

        /** A bought item that still has no price is not waiting for one. */
        boolean isPendingPrice() {
            return !isFree() && getPrice() == null && !isPurchased();
        }

        /** Offered now: inside its start and end dates, or already bought. */
        boolean isAvailable(String country) {
            long now = System.currentTimeMillis();
            return isPurchased() || ((start == null || start.getTimeInMillis() <= now) && (end == null || now < end.getTimeInMillis()));
        }

        boolean isLocationRestricted() {
            return !countriesIncluded.isEmpty() || !countriesExcluded.isEmpty();
        }

        boolean isAllowedInCountry(String country) {
            return countriesIncluded.isEmpty() ? !countriesExcluded.contains(country) : countriesIncluded.contains(country);
        }

        /** Whether the host sent something other than what this item holds. */
        protected boolean isDifferent(CatalogItemImpl other) {
            return !(String.valueOf(name).equals(String.valueOf(other.name)) && String.valueOf(storeSku).equals(String.valueOf(other.storeSku))
                    && String.valueOf(title).equals(String.valueOf(other.title)) && String.valueOf(description).equals(String.valueOf(other.description))
                    && String.valueOf(shortDescription).equals(String.valueOf(other.shortDescription)) && purchasable == other.purchasable
                    && String.valueOf(getStatus()).equals(String.valueOf(other.getStatus())) && String.valueOf(getPrice()).equals(String.valueOf(other.getPrice()))
                    && isPurchased() == other.isPurchased() && String.valueOf(labels).equals(String.valueOf(other.labels))
                    && String.valueOf(thumbnailUrl).equals(String.valueOf(other.thumbnailUrl)) && String.valueOf(mediaUrls).equals(String.valueOf(other.mediaUrls))
                    && String.valueOf(locale).equals(String.valueOf(other.locale)) && String.valueOf(categories).equals(String.valueOf(other.categories))
                    && countriesIncluded.equals(other.countriesIncluded) && countriesExcluded.equals(other.countriesExcluded)
                    && sameTime(created, other.created) && sameTime(start, other.start) && sameTime(end, other.end)
                    && sameTime(fulfill, other.fulfill) && sameTime(updated, other.updated));
        }

        private static boolean sameTime(Calendar a, Calendar b) {
            return a == null ? b == null : b != null && a.getTimeInMillis() == b.getTimeInMillis();
        }
    }

    /*
    * Catalog item of type BUNDLE that also holds the category ids and SKUs it bundles, parsed from
    * comma-separated strings. Bundled item objects are attached later through addBundledItem, which
    * accepts only SKUs from that parsed list and records each distinct item type. Purchase changes on
    * the bundle are passed on to every attached item. isDifferent extends the base comparison with
    * order-insensitive checks of both id lists.
     */
    public static class CatalogItemBundleImpl extends CatalogItemImpl implements CatalogService.CatalogItemBundle {

        public CatalogItemBundleImpl(String sku, String title, String description, Map<String, Integer> titles, String thumbnailUrl, String previewUrl, String price, int rank, String category, List<String> tags, Calendar created, Calendar modified, Calendar available, Calendar expiry, Calendar purchased, String version, Map<String, String> descriptions, List<String> countries, List<String> excludedCountries, String bundledCategoryIds, String bundledSkus) {
            super(sku, title, description, titles, thumbnailUrl, previewUrl, price, rank, category, tags, created, modified, available, expiry, purchased, version, descriptions, countries, excludedCountries, CatalogService.CatalogItem.Type.BUNDLE);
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
        public void addBundledItem(CatalogService.CatalogItem catalogItem) {
            if (getBundledCatalogItemSKUList().contains(catalogItem.getSKU())) {
                this.catalogBundleItems.put(catalogItem.getSKU(), catalogItem);
                if (!this.catalogBundleTypes.contains(catalogItem.getType())) {
                    this.catalogBundleTypes.add(catalogItem.getType());
                }
            }
        }

        @Override
        public List<CatalogService.CatalogItem> getBundledBaseCatalogItemList() {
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
        public List<CatalogService.CatalogItem.Type> getBundledCatalogItemTypes() {
            return Collections.unmodifiableList(catalogBundleTypes);
        }

        @Override
        protected boolean isDifferent(CatalogItemImpl catalogItemImpl) {
            // Starts as different when the base comparison finds a difference or the other item is not
            // a bundle. The casts below run only after the instanceof check has passed.
            boolean isBundleDifferent = (!super.isDifferent(catalogItemImpl)) && ((catalogItemImpl instanceof CatalogItemBundleImpl)) ? false : true;
            if (!isBundleDifferent) {
                // Both lists are compared by containment in each direction, so order and duplicates
                // are ignored: [a, b] matches [b, a, a].
                if ((this.catalogBundledCategoryIds.containsAll(((CatalogItemBundleImpl) catalogItemImpl).catalogBundledCategoryIds)) && (((CatalogItemBundleImpl) catalogItemImpl).catalogBundledCategoryIds.containsAll(this.catalogBundledCategoryIds))) {
                    if ((!this.catalogBundledSKUs.containsAll(((CatalogItemBundleImpl) catalogItemImpl).catalogBundledSKUs)) || (!((CatalogItemBundleImpl) catalogItemImpl).catalogBundledSKUs.containsAll(this.catalogBundledSKUs))) {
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
            for (CatalogService.CatalogItem catalogItem : getBundledBaseCatalogItemList()) {
                if (catalogItem != null) {
                    ((CatalogItemImpl) catalogItem).resetPurchased();
                }
            }
        }

        @Override
        public void setPurchased() {
            super.setPurchased();

            // As with resetPurchased, only items already attached are marked as purchased.
            for (CatalogService.CatalogItem catalogItem : getBundledBaseCatalogItemList()) {
                if (catalogItem != null) {
                    ((CatalogItemImpl) catalogItem).setPurchased();
                }
            }
        }

        final List<String> catalogBundledCategoryIds;
        final List<String> catalogBundledSKUs;
        /**
         * Attached items are keyed by SKU, and catalogBundleTypes keeps each distinct type in
         * first-seen order.
         */
        final HashMap<String, CatalogService.CatalogItem> catalogBundleItems;
        final List<CatalogService.CatalogItem.Type> catalogBundleTypes;
    }
}
