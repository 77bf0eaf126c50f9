/*
 * Builds the navigation menu from the club configuration's node tree into the activity's headers
 * list and childs map, shows the list and hides the progress view. A node with children becomes a
 * header with an empty URL, and its children become entries; a childless node becomes a clickable
 * header with an empty child list. URL and image paths get the SERVIDOR_URL resource as a prefix.
 * Links to news and password pages are replaced by the markers "NOT" and "PAS", which the click
 * listeners pass to handleMenuKey. addInfoMenuItems is called once all nodes are added.
 */
package com.zenvovel.iceracket;

import android.view.View;

import com.zenvovel.iceracket.model.Node;
import com.zenvovel.iceracket.model.MenuEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuLoader {

    final BaseActionBarActivity activity;

    public MenuLoader(BaseActionBarActivity activity) {
        this.activity = activity;
    }

    /**
     * headers and childs are replaced with new collections on each call, so reloading discards the
     * previous menu instead of appending to it.
     */
    public void loadMenu() {
        List<Node> nodes;
        activity.menuList.setVisibility(View.VISIBLE);
        activity.progressView.setVisibility(View.GONE);
        activity.headers = new ArrayList<MenuEntry>();
        activity.childs = new HashMap<String, List<MenuEntry>>();
        for (Node n : MyApp.getInstance().getClubConfig().getMenu().getNodes()) {
            nodes = n.getChildren();
            // A null and an empty children list both take the single-header branch below.
            if (nodes != null && nodes.size() != 0) {
                String image = "";
                if (n.getImage() != null)
                    image = activity.getResources().getString(R.string.SERVIDOR_URL) + n.getImage();
                List<MenuEntry> entries = new ArrayList<MenuEntry>();
                // The header URL is "", so MenuGroupClickListener returns false and the group
                // expands instead of opening a link.
                activity.headers.add(new MenuEntry(n.getText(), "", image));
                for (Node c : nodes) {
                    String url = activity.getResources().getString(R.string.SERVIDOR_URL) + c.getUrl();
                    image = "";
                    if (c.getImage() != null)
                        image = activity.getResources().getString(R.string.SERVIDOR_URL) + c.getImage();
                    // The match is case-insensitive and by substring, so ".../CustomerNews/List"
                    // becomes "NOT"; the news test runs first, so a URL containing both strings
                    // maps to "NOT".
                    if (c.getUrl().toLowerCase().contains("customernews"))
                        url = "NOT";
                    else if (c.getUrl().toLowerCase().contains("customerzone/password"))
                        url = "PAS";
                    entries.add(new MenuEntry(c.getText(), url, image));
                }
                // The last header in the list is the one just added, so its title keys this
                // group's entries.
                activity.childs.put(activity.headers.get(activity.headers.size() - 1).getTitle(), entries);
            } else {
                String url = activity.getResources().getString(R.string.SERVIDOR_URL) + n.getUrl();
                String image = "";
                if (n.getImage() != null)
                    image = activity.getResources().getString(R.string.SERVIDOR_URL) + n.getImage();
                if (n.getUrl().toLowerCase().contains("customernews"))
                    url = "NOT";
                else if (n.getUrl().toLowerCase().contains("customerzone/password"))
                    url = "PAS";
                activity.headers.add(new MenuEntry(n.getText(), url, image));
                // Every header gets a list in childs, even an empty one, so a lookup by title
                // finds a list for each group.
                activity.childs.put(activity.headers.get(activity.headers.size() - 1).getTitle(), new ArrayList<MenuEntry>());
            }
        }

        // Called after the loop, when headers and childs already hold every configured node.
        activity.addInfoMenuItems();
    }

}
