// Stand-in for the ConvenientBanner library's holder factory (com.bigkoo:convenientbanner is not
// served by any registry). Only what the app's callers use.
package com.bigkoo.convenientbanner;

/**
 * Makes one page holder for each page the banner shows.
 */
public interface CBViewHolderCreator<Holder extends CBPageAdapter.Holder> {
    Holder createHolder();
}
