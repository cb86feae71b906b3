/*
 * Listener that turns living language off on the owning service when the usage-collection property
 * changes to false. A change to true, or to any other key, does nothing.
 */
package com.ixnotec.connect.internal;

class CategoryServiceInternal$8 extends Property$BooleanValueListener {
    CategoryServiceInternal$8(CategoryServiceInternal outer) {
        this.this$0 = outer;
    }

    @Override
    public void onValueChanged(Property property) {
        if ((property.getKey().equals("USER_ALLOW_USAGE_COLLECTION")) && (!((Boolean) property.getValue()).booleanValue())) {
            this.this$0.setLivingLanguageStatus(false);
        }
    }

    final CategoryServiceInternal this$0;
}
