package app.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import d.m.a.j_2;
import d.m.a.q;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of fragments sets the page count; titles is held alongside and is meant to match it by
 * index.
 */
public class TabPagerAdapter extends q {

    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(@NonNull j_2 fm) {
        super(fm);
    }

    @Override
    public int c() {
        // Page count is the number of fragments held, so an empty list gives no pages.
        return fragments.size();
    }
}
