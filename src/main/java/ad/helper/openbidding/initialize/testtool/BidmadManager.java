/*
 * Builds one row for each AdsCheckFactor constant, records its attach state and version, and shows
 * them at once in an AlertDialog on the given activity. The list adapter builds each row in code
 * through row, so no layout resource is needed. The key appears in the title, and the auth data is
 * not read.
 */
package ad.helper.openbidding.initialize.testtool;

import ad.helper.openbidding.initialize.AuthData;
import ad.helper.openbidding.initialize.testtool.model.network.AdListItem;
import ad.helper.openbidding.initialize.testtool.model.network.AdsCheckFactor;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatec.sdk.UITransfer;

import java.util.ArrayList;
import java.util.List;

/**
 * The test tool: a dialog on the activity that lists every ad SDK this library knows, with its
 * version and whether it is attached to the app.
 */
public class BidmadManager {
    /**
     * Filled completely in the constructor before the dialog is built, and not changed afterwards.
     */
    private final List<AdListItem> items = new ArrayList<>();

    public BidmadManager(Activity activity, String appKey, AuthData authData) {
        // values() gives the constants in declaration order, so the rows follow that order.
        for (AdsCheckFactor factor : AdsCheckFactor.values()) {
            boolean attached = factor.isAttach();
            // The logo is a plain placeholder: green for an attached SDK, grey otherwise.
            items.add(new AdListItem(new ColorDrawable(attached ? Color.rgb(46, 160, 67) : Color.GRAY),
                    factor.name(), attached ? factor.getVersion() : null, attached));
        }
        // Passing 0 as the resource id works because getView is overridden and never inflates it;
        // the null click listener leaves rows inert, and the OK button dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("Test tool · " + appKey)
                .setAdapter(new ArrayAdapter<AdListItem>(activity, 0, items) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        return row(activity, getItem(position));
                    }
                }, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The row's spacing is 8 dp converted to pixels; the logo is a square three times that, i.e.
     * 24 dp.
     */
    private static View row(Activity activity, AdListItem item) {
        int padding = UITransfer.dpToPx(activity, 8);
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(padding, padding, padding, padding);
        ImageView logo = new ImageView(activity);
        logo.setImageDrawable(item.getLogo());
        row.addView(logo, new LinearLayout.LayoutParams(padding * 3, padding * 3));
        // The text view is the row's second child; HostExample reads the rows through
        // getChildAt(1).
        TextView text = new TextView(activity);
        text.setPadding(padding, 0, 0, 0);
        // Reads, e.g., "NAME  -  not attached" for an SDK that is not attached.
        text.setText(item.getName() + "  " + (item.getVersion() == null ? "-" : item.getVersion())
                + "  " + (item.getIsAttach() ? "attached" : "not attached"));
        row.addView(text);
        return row;
    }
}
