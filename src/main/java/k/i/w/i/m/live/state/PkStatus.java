package k.i.w.i.m.live.state;

/** Another name for app.live.fight.PkState: the PK states the live screens compare against. */
public class PkStatus extends app.live.fight.PkState {
}
