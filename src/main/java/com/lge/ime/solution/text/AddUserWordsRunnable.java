/*
 * Adds queued user words to the engine one per handler message, and reposts itself until the
 * driver's add iterator is exhausted.
 */
package com.lge.ime.solution.text;

class AddUserWordsRunnable implements Runnable {

    final AbsChineseDriver driver;

    AddUserWordsRunnable(AbsChineseDriver driver) {
        this.driver = driver;
    }

    @Override
    public void run() {
        if (driver.mChineseUserWordsToBeAddedIterator != null && driver.mChineseUserWordsToBeAddedIterator.hasNext()) {
            // False skips re-adding to the latest-words list, which addNDeleteUserWords already
            // updated before posting.
            driver.addUserWord((String)driver.mChineseUserWordsToBeAddedIterator.next(), false);
            driver.mHandler.post(this);
        }
    }
}
