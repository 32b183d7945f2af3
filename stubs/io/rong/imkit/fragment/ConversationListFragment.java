/*
 * Stand-in for RongCloud IM (io.rong; no chat service here): the kit's conversation list, a plain
 * list of the private conversations started in this run (RongIM.conversations), newest first, each
 * named as the user-info cache knows the other side (else by the title the chat was started with);
 * a tap opens that conversation. It shows them when its uri names the "private" conversation type.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {

    private Uri uri;
    private ListView list;

    /** rong://<package>/conversationlist?<conversation type>=<aggregated>: the types to show. */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        final List<String> ids = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        if (uri != null && uri.getQueryParameter("private") != null) {
            for (Map.Entry<String, String> e : RongIM.conversations.entrySet()) {
                UserInfo info = RongUserInfoManager.getInstance().getUserInfo(e.getKey());
                ids.add(0, e.getKey());
                names.add(0, info != null ? info.getName() : e.getValue());
            }
        }
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.getInstance().startPrivateChat(getActivity(), ids.get(position), names.get(position));
            }
        });
    }
}
