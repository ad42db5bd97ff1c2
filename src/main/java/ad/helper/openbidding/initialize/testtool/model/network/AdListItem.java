/*
 * Holds one row of a network list: a logo, a name, a version string and whether the network was
 * found attached. The values are fixed by the constructor, since the class has no setters.
 */
package ad.helper.openbidding.initialize.testtool.model.network;

import android.graphics.drawable.Drawable;

public class AdListItem {
    private Drawable logo;
    private String name;
    private String version;
    private boolean isAttach;

    public AdListItem(Drawable logo, String name, String version, boolean isAttach) {
        this.logo = logo;
        this.name = name;
        this.version = version;
        this.isAttach = isAttach;
    }

    public Drawable getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public boolean getIsAttach() {
        return isAttach;
    }
}
