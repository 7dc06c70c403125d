/*
 * Supplies the pages of a fragment view pager. Page 0 is a HomeFragment, and every later page n is
 * a ProductsFragment for the category at index n - 1. The page count comes from the caller rather
 * than from the list.
 */
package com.galroto.gavchibhaji.adapters.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galroto.gavchibhaji.fragment2.HomeFragment;
import com.galroto.gavchibhaji.fragment2.ProductsFragment;
import com.galroto.gavchibhaji.model.ProductCategory;

import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    /**
     * Taken from the caller, not from categories, so it must not exceed categories.size() + 1, or
     * getItem throws IndexOutOfBoundsException.
     */
    public int pageCount;
    List<ProductCategory> categories;

    public CategoryPagerAdapter(FragmentManager fm, int pageCount, List<ProductCategory> categories) {
        super(fm);
        this.pageCount = pageCount;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Cases 1 to 10 build the same fragment as the fallback formula. For example, position 3
        // gives categories.get(2) either way, and position 11 reaches the fallback and gives
        // categories.get(10).
        switch (position) {

            case 0:
                return new HomeFragment();
            case 1:
                return new ProductsFragment(categories.get(0).getId());
            case 2:
                return new ProductsFragment(categories.get(1).getId());
            case 3:
                return new ProductsFragment(categories.get(2).getId());
            case 4:
                return new ProductsFragment(categories.get(3).getId());
            case 5:
                return new ProductsFragment(categories.get(4).getId());
            case 6:
                return new ProductsFragment(categories.get(5).getId());
            case 7:
                return new ProductsFragment(categories.get(6).getId());
            case 8:
                return new ProductsFragment(categories.get(7).getId());
            case 9:
                return new ProductsFragment(categories.get(8).getId());
            case 10:
                return new ProductsFragment(categories.get(9).getId());
        }
        return new ProductsFragment(categories.get(position - 1).getId());
    }


}
