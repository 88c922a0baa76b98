/*
 * Builds the chat screen: a pager with two tabs, open chats then closed chats, each page being its
 * own child fragment titled from a string resource, plus a floating button that opens a new chat
 * through OpenChatClickListener.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapters.TabPagerAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.solrarex.R;

public class ChatFragment extends Fragment {

    public TabLayout chatTabs;
    public FloatingActionButton addChatFab;
    public ViewPager chatPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View chatUI = inflater.inflate(R.layout.chat_frag, null);

        chatTabs = chatUI.findViewById(R.id.chatTabs);
        chatPager = chatUI.findViewById(R.id.chatHolder);

        chatTabs.setupWithViewPager(chatPager);

        addChatFab = chatUI.findViewById(R.id.startChatFab);
        addChatFab.setOnClickListener(new OpenChatClickListener(this));

        TabPagerAdapter tabAdapter = new TabPagerAdapter(getChildFragmentManager());

        //Open chat fragment
        Fragment open = new OpenChatFragment();
        String openTitle = getResources().getString(R.string.chatFragOpen);
        // The fragments and titles lists are filled in step, so index 0 pairs the open list with
        // its title and index 1 the closed list; adding to one list without the other would
        // misalign the tab titles.
        tabAdapter.fragments.add(open);
        tabAdapter.titles.add(openTitle);

        //Closed chat fragment
        Fragment closed = new ClosedChatFragment();
        String closedTitle = getResources().getString(R.string.chatFragClosed);
        tabAdapter.fragments.add(closed);
        tabAdapter.titles.add(closedTitle);

        chatPager.setAdapter(tabAdapter);

        return chatUI;
    }
}
