// Stand-in for support-v13's FragmentPagerAdapter (support-v13 is not served here): a PagerAdapter
// whose pages are android.app.Fragments. Each page's fragment is added once under the tag
// "android:switcher:<containerId>:<position>", then detached when its page leaves and attached
// again when it comes back.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private FragmentTransaction currentTransaction;
	private Fragment currentPrimaryItem;

	public FragmentPagerAdapter(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		// The tag is built from the position itself; support-v13's adapter builds it from
		// getItemId(position), which subclasses may override and which defaults to the position.
		String name = "android:switcher:" + container.getId() + ":" + position;
		Fragment fragment = fragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			currentTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			currentTransaction.add(container.getId(), fragment, name);
		}
		if (fragment != currentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		currentTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				currentPrimaryItem.setMenuVisibility(false);
				currentPrimaryItem.setUserVisibleHint(false);
			}
			fragment.setMenuVisibility(true);
			fragment.setUserVisibleHint(true);
			currentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (currentTransaction != null) {
			currentTransaction.commitNowAllowingStateLoss();
			currentTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
