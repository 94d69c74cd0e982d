// Stand-in for the ConvenientBanner library's click listener (com.bigkoo.convenientbanner.listener),
// written from this app's calls: told the index of the banner page that was tapped.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
