// Stand-in for the ConvenientBanner library's holder factory (com.bigkoo.convenientbanner.holder),
// written from this app's calls: the banner asks it for a new Holder for each page it builds.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
