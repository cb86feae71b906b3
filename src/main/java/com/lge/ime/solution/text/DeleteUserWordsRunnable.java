/*
 * Deletes queued user words from the engine one per handler message, and reposts itself until the
 * driver's delete iterator is exhausted.
 */
package com.lge.ime.solution.text;

class DeleteUserWordsRunnable implements Runnable {

    final AbsChineseDriver driver;

    DeleteUserWordsRunnable(AbsChineseDriver driver) {
        this.driver = driver;
    }

    @Override
    public void run() {
        if (driver.mChineseUserWordsToBeDeletedIterator != null && driver.mChineseUserWordsToBeDeletedIterator.hasNext()) {
            // False skips removing from the latest-words list, which addNDeleteUserWords already
            // updated before posting.
            driver.deleteUserWord((String)driver.mChineseUserWordsToBeDeletedIterator.next(), false);
            driver.mHandler.post(this);
        }
    }
}
