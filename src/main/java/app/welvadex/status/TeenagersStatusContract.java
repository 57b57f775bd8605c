/*
 * Contract the widget implements so the presenter can hold it as its view; it adds no members.
 */
package app.welvadex.status;

public interface TeenagersStatusContract extends TeenagersStatusView {
}
