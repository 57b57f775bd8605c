package app.live.fight;

public class PkState {
    /**
     * Values are consecutive: UNSET 0, IDLE 1, PUNISH 2, READY 3, MATCHING 4, ACTIVE 5, FINISHED
     * 6.
     */
    public static int STATE_UNSET = 0, STATE_IDLE = 1, STATE_PUNISH = STATE_IDLE + 1,STATE_READY = STATE_PUNISH + 1, STATE_MATCHING = STATE_READY + 1,
            STATE_ACTIVE = STATE_MATCHING + 1, STATE_FINISHED = STATE_ACTIVE + 1;

    /** The anchor has sent a PK invite and waits for the answer. */
    public static int STATE_INVITING = STATE_FINISHED + 1;

    /**
     * A new state starts at IDLE, not UNSET.
     */
    private int state = STATE_IDLE;

    public void setValue(int state) {
        this.state = state;
    }

    public int getValue() {
        return state;
    }
}
