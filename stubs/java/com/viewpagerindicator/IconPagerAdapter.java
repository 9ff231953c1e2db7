// Stand-in for ViewPagerIndicator's IconPagerAdapter (the library is not served here): a pager
// adapter that gives each page's tab an icon.
package com.viewpagerindicator;

public interface IconPagerAdapter {

	int getIconResId(int index);
}
