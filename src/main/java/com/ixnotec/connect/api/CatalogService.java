package com.ixnotec.connect.api;

import java.io.File;
import java.util.List;

/**
 * The catalog of keyboard items and bundles that the server offers, with their purchase state and
 * downloads.
 */
public interface CatalogService {

    /** Told when the catalog or the availability of its SKUs changes. */
    interface CatalogCallback {
        void catalogItemListChanged();

        /** The SKUs whose price is still to be fetched from the store. */
        void catalogSKUListChanged(List<String> skus);

        void skuListAvailable(List<String> skus);

        void skuListUnavailable(List<String> skus);

        void catalogItemsUpdateAvailable(List<CatalogItem> items);
    }

    /** Follows the download of one catalog item. */
    interface CatalogItemDownloadCallback {
        void downloadPercentage(int percent);

        /** Installs the downloaded file; returns false when it could not be installed. */
        boolean downloadComplete(File file);

        void downloadFailed(int reason);

        void downloadStopped(int reason);
    }

    /** One item of the catalog. */
    interface CatalogItem {
        enum Type {
            KEYBOARD, BUNDLE
        }

        String getSKU();

        Type getType();

        String getTitle();

        String getPrice();

        boolean isFree();

        boolean isPurchased();

        boolean isInstalled();
    }

    /** A catalog item that holds other items. */
    interface CatalogItemBundle extends CatalogItem {
        List<CatalogItem> getBundledBaseCatalogItemList();

        List<String> getBundledCatalogItemSKUList();

        List<CatalogItem.Type> getBundledCatalogItemTypes();
    }

    void registerCallback(CatalogCallback callback);

    List<CatalogItem> getCatalogItems();

    void downloadCatalogItem(String sku, CatalogItemDownloadCallback callback);
}
