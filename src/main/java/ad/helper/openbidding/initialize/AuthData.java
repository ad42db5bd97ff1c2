/*
 * Holds three boolean flags, preload, arpm and tools, each with a plain getter and setter and each
 * false until it is set.
 */
package ad.helper.openbidding.initialize;

/**
 * The feature flags of the auth reply.
 */
public class AuthData {
    private boolean preload;
    private boolean arpm;
    private boolean tools;

    public boolean isPreload() { return preload; }
    public void setPreload(boolean preload) { this.preload = preload; }
    public boolean isArpm() { return arpm; }
    public void setArpm(boolean arpm) { this.arpm = arpm; }
    public boolean isTools() { return tools; }
    public void setTools(boolean tools) { this.tools = tools; }
}
