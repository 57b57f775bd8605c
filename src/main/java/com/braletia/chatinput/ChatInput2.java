package com.braletia.chatinput;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.adapter.ChatQuickReplyAdapter;
import com.braletia.chatinput.adapter.EmoticonAdapter;
import com.braletia.chatinput.adapter.KeyboardMenuAdapter;
import com.braletia.chatinput.adapter.UsefulExpressionsAdapter;
import com.braletia.chatinput.keyboard.KeyboardLayout;
import com.braletia.chatinput.menu.KeyboardMenuItem;
import com.braletia.chatinput.tagflow.FlowLayout;
import com.braletia.chatinput.tagflow.TagFlowAdapter;
import com.braletia.chatinput.tagflow.UsefulExpressionsLayout;
import com.braletia.chatinput.voice.VoiceButton;
import com.braletia.chatinput.voice.VoiceListener;
import com.braletia.shape.AnsenTextView;
import com.app.controller.ServiceProvider;
import com.app.executor.ThreadPoolManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.svga.SVGAImageView;
import com.app.ui.CoreChatInput;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.views.HtmlTextView;
import com.app.views.WLinearLayoutManager;
import com.melvetro.beeprobe.ProbeManager;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class ChatInput2 extends CoreChatInput implements View.OnLayoutChangeListener {
    private ImageView showBottomIcon;
    private RecyclerView imageListView;


    private EmoticonEditText contentEditText;
    private ViewGroup contentContainer;
    private ImageView voiceIcon, emoticonIcon;
    private TextView sendButton;
    private VoiceButton voiceButton;
    private EmoticonLayout emoticonPanel;
    private SVGAImageView topicView;
    private GridView morePanelGrid;
    private SwitchButton barrageSwitch;
    private KeyboardMenuAdapter keyboardMenuAdapter;
    private KeyboardLayout keyboardLayout;
    private AnsenTextView usefulMoreView;
    private RecyclerView usefulRecycler;
    private RelativeLayout usefulContainer;
    private RelativeLayout bottomLayout;
    private ChatCallback callback;
    private long lastSendTime;
    /**
     * Static, so every instance shares one interval, while lastSendTime is per instance.
     */
    private static long sendIntervalMs = 800;
    private RedPacketProgress redPacketProgress;
    private UsefulExpressionsAdapter usefulAdapter;
    private EmoticonAdapter emoticonAdapter;

    private static final int DEFAULT_STYLE = 0;
    private static final int LIVE_STYLE = 1;
    private static final int DYNAMIC_STYLE = 2;
    private static final int GROUP_STYLE = 3;
    private static final int SERVICE_STYLE = 4;
    private static final int VOICE_ROOM_STYLE = 5;
    private int viewStyle;
    private View rootView;
    private View targetView;

    protected UsefulExpressionsLayout usefulExpressionsPanel;

    private int emoticonPanelHeight = DisplayHelper.dp2px(220);
    private int bottomPanelHeight = DisplayHelper.dp2px(160);

    private int gridPanelMaxHeight = DisplayHelper.dp2px(160);
    private int gridPanelMinHeight = DisplayHelper.dp2px(100);
    private int animDuration = 100;

    private boolean keyboardVisible = false;
    private boolean showBottomEnabled = true;
    private boolean showVoiceEnabled = true;
    /**
     * -1 means no chat has been loaded yet.
     */
    private int chatId = -1;
    private int chatType = -1;
    private final int defaultViewMode = 1;
    /**
     * Milliseconds before the emoticon suggestion list hides itself.
     */
    private final int dismissDelayMs = 5000;
    private RecyclerView quickReplyView;
    private boolean replyListVisible = false;

    public void setShowReplyList(boolean show){
        replyListVisible = show;
    }
    /**
     * Message 1 hides the emoticon suggestion list. This Handler uses the looper of the thread
     * that builds the view.
     */
    private Handler autoHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showReplyAndHideImages();
            }
        }
    };
    private EmoticonAdapter.EmoticonSelectListener emoticonSelectListener = new EmoticonAdapter.EmoticonSelectListener() {
        @Override
        public void onEmoticonSelected(EmoticonImage emoticonImage) {
            if (callback != null) {
                callback.onEmoticonSelected(emoticonImage);
            }
            showReplyAndHideImages();
        }
    };

    public ChatInput2(Context context) {
        this(context, null);
    }

    public ChatInput2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInput2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);

    }

    private List<String> emoticonKeywords;
    private int keyword_max_length;
    private CountDownTimer redPacketTimer;
    private String defaultHint, checkedHint;
    private SeekBar redPacketSeekBar;

    /**
     * Order matters: views are looked up after inflation, the quick reply adapter exists before
     * listeners bind, and panelViews is filled before anything that loops over it.
     */
    protected void initViews(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);
        // An absent attribute gives -1, which uses the default layout. setSupportLoveTree tests
        // for -1, not for DEFAULT_STYLE.
        viewStyle = typedArray.getInt(R.styleable.ChatInput2_initialViewStyle, -1);
        int layoutId;
        switch (viewStyle) {
            case DEFAULT_STYLE:
                layoutId = R.layout.layout_chat_input_default;
                break;
            case LIVE_STYLE:
                layoutId = R.layout.layout_chat_input_live;
                break;
            case DYNAMIC_STYLE:
                layoutId = R.layout.layout_chat_input_dynamic;
                break;
            case GROUP_STYLE:
                layoutId = R.layout.layout_chat_input_group;
                break;
            case SERVICE_STYLE:
                layoutId = R.layout.layout_chat_input_service;
                break;
            case VOICE_ROOM_STYLE:
                layoutId = R.layout.layout_chat_input_voice_room;
                break;
            default:
                layoutId = R.layout.layout_chat_input_default;
                break;
        }
        // With attachToRoot true, inflate returns this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        contentEditText = (EmoticonEditText) findViewById(R.id.et_content);
        contentContainer = (ViewGroup) findViewById(R.id.all_et_content_container);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        voiceButton = (VoiceButton) findViewById(R.id.btn_voice);
        emoticonPanel = (EmoticonLayout) findViewById(R.id.el_emoticon_panel);
        emoticonIcon = (ImageView) findViewById(R.id.iv_emoticon);
        sendButton = (TextView) findViewById(R.id.tv_send);
        showBottomIcon = (ImageView) findViewById(R.id.iv_show_bottom);
        morePanelGrid = (GridView) findViewById(R.id.gv_more_panel);
        barrageSwitch = (SwitchButton) findViewById(R.id.sb_barrage_switch);
        keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboard_layout);
        usefulMoreView = (AnsenTextView) findViewById(R.id.atv_useful_expressions_more);
        usefulRecycler = (RecyclerView) findViewById(R.id.rv_useful_expressions);
        usefulContainer = (RelativeLayout) findViewById(R.id.rl_useful_expressions_container);
        usefulExpressionsPanel = (UsefulExpressionsLayout) findViewById(R.id.uel_useful_expressions_panel);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        topicView = findViewById(R.id.svga_topic);
        quickReplyView = findViewById(R.id.quick_replies_recyclerview);
        initQuickReplyAdapter();
        initPanelArray();
        setupListeners();
        typedArray.recycle();

        ProbeManager.getInstance().resetCounter();
    }

    public void setSupportLoveTree(boolean support) {
        if (support) {
            // The red dot appears only when no style attribute was given and the flower has never
            // been clicked.
            if (viewStyle == -1) {
                if (!isLoveFlowerClicked()) {
                    setVisibilityById(R.id.view_more_point, VISIBLE);
                }
            }
            if (keyboardMenuAdapter != null) {
                keyboardMenuAdapter.notifyDataSetChanged();
            }
        } else {
            setVisibilityById(R.id.view_more_point, INVISIBLE);
        }
    }

    /**
     * Also makes the list the touch target that keeps the keyboard open. A null argument only
     * clears the reference.
     */
    public void setRvImage(RecyclerView rv) {
        this.imageListView = rv;
        if (rv == null) return;
        emoticonAdapter = new EmoticonAdapter();
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        emoticonAdapter.setListener(emoticonSelectListener);
        rv.setAdapter(emoticonAdapter);
        // While the list is scrolled the auto-hide timer is paused; it restarts once scrolling stops.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (autoHideHandler != null) {
                        autoHideHandler.removeMessages(1);
                        autoHideHandler.sendEmptyMessageDelayed(1, dismissDelayMs);
                    }
                } else {
                    if (autoHideHandler != null) {
                        autoHideHandler.removeMessages(1);
                    }
                }
            }
        });
        setTargetView(rv);
    }

    public void setReplyList(List<QuickReply> list) {
        if (quickReplyView != null && quickReplyAdapter != null) {
            quickReplyView.setVisibility(VISIBLE);
            quickReplyAdapter.setData(list);
        }
    }


    public void showReplyAndHideImages() {
        if (quickReplyView != null && quickReplyAdapter != null) {
            // Quick replies come back only when they have items and setShowReplyList(true) was
            // called.
            if (quickReplyAdapter.getItemCount() > 0 && replyListVisible){
                quickReplyView.setVisibility(VISIBLE);
            }
        }
        if (imageListView != null) {
            if (imageListView.getVisibility() == VISIBLE) {
                setVisible(imageListView, View.GONE);
            }
        }
    }

    public void hideReplyList() {
        if (quickReplyView != null) {
            quickReplyView.setVisibility(GONE);
        }
    }

    private ChatQuickReplyAdapter quickReplyAdapter;

    public void initQuickReplyAdapter() {
        if (quickReplyView == null) return;
        quickReplyAdapter = new ChatQuickReplyAdapter(getContext());
        quickReplyView.setLayoutManager(new WLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        quickReplyAdapter.setListener(quickReplyListener);
        quickReplyView.setAdapter(quickReplyAdapter);
    }

    public void playTopicSvga(String url) {
        if (topicView != null) {
            topicView.setVisibility(VISIBLE);
            topicView.kn0(url);
        }
    }

    /**
     * Fixed slots: 0 is emoticons, 1 is the menu grid, 2 is useful expressions. A layout without
     * one of these leaves a null slot, which isVisible treats as hidden. This must run before any
     * panel lookup, because the loops below iterate panelViews.
     */
    private void initPanelArray() {
        panelViews = new View[3];
        if (null != emoticonPanel) {
            panelViews[0] = emoticonPanel;
        }
        if (null != morePanelGrid) {
            panelViews[1] = morePanelGrid;
        }
        if (null != usefulExpressionsPanel) {
            panelViews[2] = usefulExpressionsPanel;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * The icon's selected state is the toggle. A selected icon means the panel is open.
     */
    protected void toggleEmoticonPanel() {
        if (isViewSelected(emoticonIcon)) {
            hidePanels();
            setViewSelected(emoticonIcon, false);
        } else {
            showPanel(emoticonPanel, emoticonPanelHeight, true);
            setViewSelected(emoticonIcon, true);
        }
        setViewSelected(voiceIcon, false);
        setViewSelected(showBottomIcon, false);
    }

    private void showUsefulPanel() {
        setViewSelected(emoticonIcon, false);
        setViewSelected(voiceIcon, false);
        setViewSelected(showBottomIcon, false);
        // Fixed 150 dp height. usesEffect false keeps the edit box focusable.
        showPanel(usefulExpressionsPanel, DisplayHelper.dp2px(150), false);
    }

    private void toggleGridPanel() {
        setViewSelected(showBottomIcon, !showBottomIcon.isSelected());
        setViewSelected(emoticonIcon, false);
        setViewSelected(voiceIcon, false);
        // Requires setKeyboardMenu first, because the grid adapter is read here. More than 4 items
        // uses 160 dp, otherwise 100 dp.
        showPanel(morePanelGrid, morePanelGrid.getAdapter().getCount() > 4 ? gridPanelMaxHeight : gridPanelMinHeight, false);
    }

    /**
     * Hides the text box and makes it unfocusable. With the keyboard up, only the keyboard closes.
     * Otherwise any open panel collapses.
     */
    protected void showVoiceInput() {
        setViewSelected(voiceIcon, true);
        setViewSelected(showBottomIcon, false);
        setVisible(voiceButton, VISIBLE);
        setContentVisible(false);
        setEditFocusable(true);
        if (keyboardVisible) {
            hideKeyboard();
        } else {
            setViewSelected(emoticonIcon, false);
            hidePanelsAnimated(true, animDuration);
        }
    }

    protected void setupListeners() {
        rootView.addOnLayoutChangeListener(this);
        setAccessibilityDelegate(voiceButton);
        bindClick(showBottomIcon, clickListener);
        bindClick(sendButton, clickListener);
        bindClick(emoticonIcon, clickListener);
        bindClick(usefulMoreView, clickListener);
        bindClick(voiceIcon, clickListener);
        bindClick(contentEditText, clickListener);
        bindClickById(R.id.svga_topic, clickListener);

        if (null != emoticonPanel) {
            emoticonPanel.setCallback(emoticonCallback);
        }
        if (null != contentEditText) {
            setAccessibilityDelegate(contentEditText);
            contentEditText.addTextChangedListener(textWatcher);
            contentEditText.setOnEditorActionListener(editorActionListener);
            contentEditText.setOnLayoutComplete(layoutCompleteListener);
            contentEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (otherHintEnabled) {
                        View view = findViewById(R.id.tv_other_hint);
                        if (view != null) {
                            if (hasFocus) {
                                view.setVisibility(GONE);
                            } else {
                                if (TextUtils.isEmpty(contentEditText.getText())) {
                                    view.setVisibility(VISIBLE);
                                } else {
                                    view.setVisibility(GONE);
                                }
                            }
                        }
                    }
                }
            });
        }
        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(barrageCheckListener);
        }

        // Mode follows the keyboard. It goes normal to emoticon when the keyboard appears and back
        // when it hides. onPanelHidden is reported only if no panel took the keyboard's place.
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean keyboardVisible, int keyboardHeight) {
                ChatInput2.this.keyboardVisible = keyboardVisible;
                if (currentMode == emoticonMode && !keyboardVisible) {
                    if (callback != null) {
                        if (getVisiblePanel() == null) callback.onPanelHidden();
                    }
                    currentMode = normalMode;
                    showReplyAndHideImages();
                } else if (currentMode == normalMode && keyboardVisible) {
                    currentMode = emoticonMode;
                }
            }
        });
        bindClickById(R.id.iv_camera, clickListener);
        bindClickById(R.id.iv_image, clickListener);
        bindClickById(R.id.iv_call, clickListener);
        bindClickById(R.id.iv_gift, clickListener);
        bindClickById(R.id.atv_common_words, clickListener);
        bindClickById(R.id.iv_send_redpacket, clickListener);
        if (callback != null) {
            callback.onReady();
        }
        // A long press and a click on the hint both lead to handleRedPacketAction.
        bindLongClickById(R.id.tv_other_hint, new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleRedPacketAction();
                return true;
            }
        });
        bindClickById(R.id.tv_other_hint, clickListener);
    }

    public void updateCallView(String realOwn, String callString) {
        if (TextUtils.equals(realOwn, "call")) {
            SVGAImageView svgaImageView = findViewById(R.id.iv_call);
            if (svgaImageView != null) {
                svgaImageView.pm1(callString);
            }
        }
    }

    public boolean isInputEmpty() {
        if (contentEditText == null) return true;
        return TextUtils.isEmpty(contentEditText.getText());
    }

    protected List<String> usefulExpressions;
    protected TagFlowAdapter<String> tagFlowAdapter;

    /**
     * A null or empty list leaves the views as they were. The tag panel is built only when
     * setCanOpenUEPanelView(true) came first.
     */
    private void initUsefulExpressions() {
        if (usefulRecycler == null || usefulExpressions == null || usefulExpressions.isEmpty()) return;
        usefulAdapter = new UsefulExpressionsAdapter(usefulExpressions, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        usefulRecycler.setLayoutManager(layoutManager);
        usefulRecycler.setAdapter(usefulAdapter);
        usefulAdapter.setOnItemClickListener(clickListener);
        setVisible(usefulContainer, VISIBLE);
        setVisible(usefulRecycler, VISIBLE);
        setVisible(usefulMoreView, getCanOpenUEPanelView() ? VISIBLE : GONE);
        if (getCanOpenUEPanelView()) {
            initTagFlowLayout();
        }

    }

    private void initTagFlowLayout() {
        tagFlowAdapter = new TagFlowAdapter<String>(usefulExpressions) {
            @Override
            public View getView(FlowLayout parent, int position, String option) {
                RelativeLayout view = (RelativeLayout) LayoutInflater.from(ChatInput2.this.getContext()).inflate(R.layout.item_useful_expressions_item, usefulExpressionsPanel, false);
                TextView tvItem = view.findViewById(R.id.tv_item);
                tvItem.setText(option);
                return view;
            }
        };
        usefulExpressionsPanel.setAdapter(tagFlowAdapter);
        usefulExpressionsPanel.setOnTagClickListener(new UsefulExpressionsLayout.TagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                sendText(usefulExpressions.get(position));
                return true;
            }
        });
    }

    public void setHintTexts(String defaultText, String checkedText) {
        setHint(defaultText);
        defaultHint = defaultText;
        checkedHint = checkedText;
    }

    private boolean lengthLimitEnabled = false;

    public void setLengthLimitEnabled(boolean enabled) {
        lengthLimitEnabled = enabled;
    }

    public String getDefaultHintText() {
        if (defaultHint == null) return "";
        else return defaultHint;
    }

    public String getCheckedHintText() {
        if (checkedHint == null) return "";
        else return checkedHint;
    }

    public void resetVoiceState() {
        if (voiceIcon.isSelected()) {
            hidePanels();
        }
    }

    /**
     * Both arrays cap input at 50 characters. Any filter from setMaxEms is replaced.
     */
    private InputFilter[] limitedFilters = new InputFilter[]{
            new InputFilter.LengthFilter(50)
    };
    private InputFilter[] unlimitedFilters = new InputFilter[]{
            new InputFilter.LengthFilter(50)
    };
    private CompoundButton.OnCheckedChangeListener barrageCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setHint(isChecked ? getCheckedHintText() : getDefaultHintText());

            // Filters change only when setLengthLimitEnabled(true) was called.
            if (lengthLimitEnabled) {
                setFilters(isChecked ? limitedFilters : unlimitedFilters);
            }
        }
    };
    ChatQuickReplyAdapter.QuickReplyListener quickReplyListener = new ChatQuickReplyAdapter.QuickReplyListener() {
        @Override
        public void onReplyClick(QuickReply quickReply) {
            if (callback != null) {
                callback.onQuickReplySelected(quickReply);
            }
        }

        @Override
        public void onMoreClick() {
            if (callback != null) {
                callback.onQuickReplyMore();
            }
        }
    };

    protected TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Two consecutive line breaks are not allowed: collapse them into one.
            if (s != null && s.toString().contains("\n\n")) {
                s = s.toString().replaceAll("\n{2,}", "\n");
                contentEditText.setText(s);
                moveCursorToEnd();
            }
            if (otherHintEnabled) {
                View view = findViewById(R.id.tv_other_hint);
                if (view != null) {
                    if (s == null || TextUtils.isEmpty(s.toString())) {
                        view.setVisibility(VISIBLE);
                    } else {
                        view.setVisibility(GONE);
                    }
                }
            }
            if (callback != null) {
                callback.onTextChanged2(s);
            }
            searchEmoticons(s);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // Whitespace-only text keeps the send button hidden.
            if (!TextUtils.isEmpty(s) && s.toString().trim().length() > 0) {
                setVisible(sendButton, VISIBLE);
            } else {
                setVisible(sendButton, GONE);
            }
            ProbeManager.getInstance().incrementCounter();
        }

    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (contentEditText.getText() != null) {
                    String msg = contentEditText.getText().toString().trim();
                    sendText(msg);
                }
            }
            // Returning false lets the input method's default action still run.
            return false;
        }
    };
    private View[] panelViews;

    /**
     * Suggestions are requested only on an exact match with a configured keyword.
     * keyword_max_length starts at 0, so every non-empty text is too long and nothing is searched
     * until it is set. Text that does not match hides the suggestion list and may bring back quick
     * replies.
     */
    private void searchEmoticons(CharSequence s) {
        if (TextUtils.isEmpty(s)) return;
        if (imageListView == null) return;
        if (emoticonKeywords == null) return;
        if (emoticonKeywords.size() <= 0) return;
        if (s.length() > keyword_max_length) {
            MLog.d("tmorgan", "输入内容超过最大长度,不匹配表情:" + keyword_max_length);
            return;
        }
        if (emoticonKeywords.contains(s.toString())) {
            if (emoticonAdapter != null) {
                emoticonAdapter.setKeyword(s.toString());
            }
            // chatId is sent as "-1" when no chat has been loaded.
            ServiceProvider.getFamilyProvider().getEmoticonsByKeyword(s.toString(), String.valueOf(chatId), new RequestDataCallback() {
                @Override
                public void dataCallback(Object o) {
                    loadEmoticons((EmoticonListP) o);
                }

                private void loadEmoticons(EmoticonListP o) {
                    if (o == null) return;
                    if (!o.isSuccess()) return;
                    if (o.getEmoticons() == null) return;
                    if (o.getEmoticons().size() <= 0) return;
                    for (EmoticonImage emoticonImage : o.getEmoticons()) {
                        if (TextUtils.isEmpty(emoticonImage.getContent())) {
                            // Images without content take the keyword that triggered the request,
                            // captured when the request was made.
                            emoticonImage.setContent(s.toString());
                        }
                    }
                    emoticonAdapter.setData(o.getEmoticons());
                    setVisible(imageListView, VISIBLE);
                    // A fresh result scrolls back to the start, hides quick replies and restarts
                    // the 5-second auto-hide.
                    imageListView.scrollToPosition(0);
                    setVisible(quickReplyView, View.GONE);
                    autoHideHandler.removeMessages(1);
                    autoHideHandler.sendEmptyMessageDelayed(1, dismissDelayMs);
                }
            });
        } else {
            showReplyAndHideImages();
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.tv_send) {
                String msg = contentEditText.getText().toString().trim();
                sendText(msg);
            } else if (v.getId() == R.id.iv_voice) {
                if (voiceIcon.isSelected()) {
                    hidePanels();
                } else {
                    showVoiceInput();
                }
            } else if (v.getId() == R.id.iv_emoticon) {
                toggleEmoticonPanel();
            } else if (v.getId() == R.id.et_content) {
                hidePanels();
            } else if (v.getId() == R.id.iv_show_bottom) {
                toggleGridPanel();
            } else if (v.getId() == R.id.atv_useful_expressions_more) {
                showUsefulPanel();
            } else if (v.getId() == R.id.tv_item) {
                // tv_item is the text of a useful expression item in the horizontal list.
                String msg = ((TextView) v).getText().toString().trim();
                sendText(msg);
            } else if (v.getId() == R.id.iv_camera) {
                setGvMorePanelViewOnClickListener("camera");
            } else if (v.getId() == R.id.iv_image) {
                setGvMorePanelViewOnClickListener("image");
            } else if (v.getId() == R.id.iv_call) {
                setGvMorePanelViewOnClickListener("conversation");
            } else if (v.getId() == R.id.iv_gift) {
                setGvMorePanelViewOnClickListener("gift");
            } else if (v.getId() == R.id.iv_send_redpacket) {
                setGvMorePanelViewOnClickListener("send_redpacket");
            } else if (v.getId() == R.id.atv_common_words) {
                if (callback != null) {
                    callback.onCommonWordsClick();
                }
            } else if (v.getId() == R.id.svga_topic) {
                if (callback != null) {
                    callback.onTopicClick();
                }
            } else if (v.getId() == R.id.tv_other_hint) {
                handleRedPacketAction();
            }
        }
    };

    /**
     * Acts only when red packet data is set and the hint is enabled. An audio reply toggles voice
     * input, and anything else opens the keyboard.
     */
    private void handleRedPacketAction() {
        if (redPacketProgress != null) {
            if (otherHintEnabled) {
                if (redPacketProgress.isAudioReply()) {
                    if (voiceIcon.isSelected()) {
                        hidePanels();
                    } else {
                        showVoiceInput();
                    }
                } else {
                    hidePanels();
                }
            }
        }
    }


    /**
     * The throttle is checked before the emptiness test, so an empty message still starts a new
     * 800 ms window. The text box is not cleared here.
     */
    private synchronized void sendText(String msg) {
        if (isSendTooFast()) return;
        if (!TextUtils.isEmpty(msg)) {
            if (callback != null) {
                // 1 only when a barrage switch exists and is checked, otherwise 0.
                callback.onSend((barrageSwitch != null && barrageSwitch.isChecked()) ? 1 : 0, msg);
            }
        }
    }

    private void setGvMorePanelViewOnClickListener(String type) {
        if (keyboardMenuAdapter == null) {
            MLog.r("jdoe", "键盘菜单适配器没有初始化！");
            return;
        }
        KeyboardMenuAdapter.MenuClickListener listener = keyboardMenuAdapter.getMenuClickListener();
        if (listener == null) {
            MLog.r("jdoe", "type ==" + type + "; position == -1 -->获取键盘菜单点击事件异常");
            return;
        }
        listener.onMenuClick(type);
    }

    /**
     * Clears every toolbar selection and brings the keyboard up at once. An open panel stays for
     * 300 ms and is then removed without animation by hidePanelRunnable. When no panel is open but
     * voice mode is, the text box comes back instead.
     */
    public void hidePanels() {
        View panel = getVisiblePanel();
        setViewSelected(showBottomIcon, false);
        setViewSelected(emoticonIcon, false);
        setViewSelected(voiceIcon, false);
        if (panel != null) {
            if (hidePanelRunnable != null) {
                panel.postDelayed(hidePanelRunnable, 300);
            }
            setViewSelected(emoticonIcon, false);
        } else if (isVisible(voiceButton)) {
            setViewSelected(voiceIcon, false);
            setVisible(voiceButton, GONE);
            setContentVisible(true);
        }
        showKeyboard();
    }

    /**
     * Opens a panel at targetHeight in px, using one of four paths. If the keyboard is up, the
     * panel replaces it at once. If another panel is open, the panels swap instantly with the
     * enter animation. In voice mode, the text box is restored and the panel expands. Otherwise a
     * second request for the same panel collapses it and returns without onPanelChanged.
     * usesEffect true leaves the edit box unfocusable while the panel is shown.
     */
    private void showPanel(View panelView, int targetHeight, boolean usesEffect) {
        if (keyboardVisible) {
            switchPanel(false, 0, panelView, targetHeight);
        } else if (isOtherPanelVisible(panelView)) {
            setEditFocusable(!usesEffect);
            // Hides the other panels with no height change, because bottomLayout is resized
            // directly below.
            hideAllPanels(true);
            ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
            layoutParams.height = targetHeight;
            bottomLayout.setLayoutParams(layoutParams);
            setVisible(panelView, VISIBLE);
            panelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.chatinput_bottom_enter));
        } else if (isVisible(voiceButton)) {
            setViewSelected(voiceIcon, false);
            setVisible(voiceButton, GONE);
            setContentVisible(true);
            setEditFocusable(!usesEffect);
            switchPanel(true, animDuration, panelView, targetHeight);
        } else {
            if (isVisible(panelView)) {
                hidePanelWithAnimation(true, animDuration, panelView);
                return;
            }
            setEditFocusable(!usesEffect);
            switchPanel(true, animDuration, panelView, targetHeight);
        }

        if (callback != null) {
            callback.onPanelChanged(panelView);
        }
    }

    public void moveCursorToEnd() {
        if (contentEditText.getText() != null && contentEditText.getText().length() > 0) {
            contentEditText.setSelection(contentEditText.getText().length());
        }
    }

    public void showKeyboard() {
        // Focus must be restored first, because showSoftInput acts on the focused view.
        setEditFocusable(false);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(contentEditText, 0);
        if (callback != null) {
            callback.onKeyboardShown();
        }
    }

    /**
     * true leaves the edit box unfocusable after the keyboard closes. switchPanel passes false, so
     * the box keeps its cursor while a panel replaces the keyboard.
     */
    public void hideKeyboard(boolean isCurrentCall) {
        setEditFocusable(isCurrentCall);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
        if (callback != null) {
            callback.onKeyboardHidden();
        }
    }

    /**
     * The parameter is inverted: true makes the edit box unfocusable, and false makes it focusable
     * and requests focus.
     */
    private void setEditFocusable(boolean isCurrentCall) {
        contentEditText.setFocusable(!isCurrentCall);
        contentEditText.setFocusableInTouchMode(!isCurrentCall);
        if (!isCurrentCall) {
            contentEditText.requestFocus();
        }
    }

    public void hideKeyboard() {
        hideKeyboard(true);
    }

    public void resetBottomState() {
        if (keyboardVisible) {
            hideKeyboard();
        } else if (getVisiblePanel() != null) {
            hidePanelsAnimated(true, animDuration);
        }
        setViewSelected(voiceIcon, false);
        setViewSelected(showBottomIcon, false);
        setViewSelected(emoticonIcon, false);
    }

    /**
     * Collapses the menu grid when it is open; the keyboard is left as it is.
     */
    public void hideMenuPanel() {
        setViewSelected(showBottomIcon, false);
        if (isVisible(morePanelGrid)) {
            hidePanelWithAnimation(true, animDuration, morePanelGrid);
        }
    }

    public void setContent(String text) {
        if (contentEditText == null) return;
        contentEditText.setText(text);
    }

    public void setHint(String text) {
        if (contentEditText == null || text == null) return;
        contentEditText.setHint(text);
    }

    public void setFilters(InputFilter[] filters) {
        if (contentEditText == null || filters == null) return;
        contentEditText.setFilters(filters);
    }

    public void setHaveSwitchButton(boolean haveSwitchButton) {
        this.haveSwitchButton = haveSwitchButton;
        if (barrageSwitch == null) return;
        setVisible(barrageSwitch, this.haveSwitchButton ? VISIBLE : GONE);
    }

    public void setHaveUsefulExpressions(List<String> usefulExpressions) {
        this.usefulExpressions = usefulExpressions;
        initUsefulExpressions();
    }

    private boolean canOpenUEPanelView = false;

    public void setCanOpenUEPanelView(boolean enable) {
        canOpenUEPanelView = enable;
    }

    public boolean getCanOpenUEPanelView() {
        return canOpenUEPanelView;
    }

    public void setBarrageChecked(boolean checked) {
        if (barrageSwitch != null) {
            barrageSwitch.setChecked(checked);
        }
    }

    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }

    private boolean haveSwitchButton = false;

    public void setKeyboardMenu(List<KeyboardMenuItem> items, KeyboardMenuAdapter.MenuClickListener listener) {
        keyboardMenuAdapter = new KeyboardMenuAdapter(getContext(), items);
        keyboardMenuAdapter.setMenuClickListener(listener);
        morePanelGrid.setAdapter(keyboardMenuAdapter);
    }

    public void releaseVoice() {
        if (voiceButton != null) {
            voiceButton.stop();
        }
    }

    /**
     * After release, voiceButton is null, so initVoice and setVoiceListener must not be called
     * again. removeAllViews drops the inflated layout.
     */
    public void release() {
        rootView.removeOnLayoutChangeListener(this);
        bindClick(showBottomIcon, (View.OnClickListener) null);
        bindClick(sendButton, (View.OnClickListener) null);
        bindClick(emoticonIcon, (View.OnClickListener) null);
        bindClick(usefulMoreView, (View.OnClickListener) null);
        bindClick(voiceIcon, (View.OnClickListener) null);
        bindClick(contentEditText, (View.OnClickListener) null);
        bindClickById(R.id.svga_topic, (View.OnClickListener) null);
        if (voiceButton != null) {
            voiceButton.setOnLongClickListener(null);
            voiceButton.release();
            voiceButton = null;
        }
        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(null);
        }
        if (emoticonPanel != null) {
            emoticonPanel.setCallback(null);
            emoticonPanel.release();
        }
        if (topicView != null) {
            topicView.pm1(true);
            topicView = null;
        }
        if (contentEditText != null) {
            contentEditText.setOnEditorActionListener(null);
            contentEditText.setOnLayoutComplete(null);
        }
        if (redPacketTimer != null) {
            redPacketTimer.cancel();
            redPacketTimer = null;
        }
        removeAllViews();
        if (keyboardLayout != null) {
            keyboardLayout.setKeyboardListener(null);
        }
    }

    public void setShowBottom(boolean show) {
        this.showBottomEnabled = show;
        if (!showBottomEnabled) {
            setVisible(showBottomIcon, GONE);
        } else {
            setVisible(showBottomIcon, VISIBLE);
        }
    }

    public void setShowVoiceBtn(boolean show) {
        this.showVoiceEnabled = show;
        if (!showVoiceEnabled) {
            setVisible(voiceIcon, GONE);
        } else {
            setVisible(voiceIcon, VISIBLE);
        }
    }

    public void setBtnText(String text) {
        if (!TextUtils.isEmpty(text)) {
            sendButton.setText(text);
        }
    }

    /**
     * The length counts characters and replaces all existing filters.
     */
    public void setMaxEms(int maxEms) {
        if (contentEditText != null) {
            contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxEms)});
        }
    }

    public void initVoice(Activity context, String bizType) {
        voiceButton.init(context, bizType);
    }

    public void setVoiceListener(VoiceListener listener) {
        voiceButton.setVoiceListener(listener);
    }

    private void setVisibilityById(int viewId, int visibility) {
        View view = findViewById(viewId);
        setVisible(view, visibility);
    }

    private void setVisible(View view, int visibility) {
        if (view == null) return;
        view.setVisibility(visibility);
    }

    private boolean isViewSelected(View view) {
        return view != null && view.isSelected();
    }

    private void setViewSelected(View view, boolean selected) {
        if (view == null) return;
        view.setSelected(selected);
    }

    /**
     * onReady also fires on attach and after every text layout pass, so implementations must
     * tolerate many calls.
     */
    public void setCallback(ChatCallback callback) {
        this.callback = callback;
        if (contentEditText != null && callback != null) {
            callback.onReady();
        }
    }

    public void saveLastContent() {
        if (chatId == -1) return;
        if (contentEditText.getText() == null) return;
        String content = contentEditText.getText().toString();
        // Key example: chatId 12 and chatType 3 give "lastContent123". Nothing is saved until
        // loadLastContent has set chatId.
        SPManager.getInstance().putString("lastContent" + chatId + chatType, content);
    }

    /**
     * Records the ids so saveLastContent later writes to the same key. An empty stored value
     * clears the box.
     */
    public void loadLastContent(int chatId, int chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
        String lastContent = SPManager.getInstance().getString("lastContent" + chatId + chatType);
        if (TextUtils.isEmpty(lastContent)) {
            contentEditText.setText("");
        } else {
            contentEditText.setText(lastContent);
        }
        moveCursorToEnd();
    }

    public EmoticonEditText getEtContent() {
        return contentEditText;
    }

    public interface ChatCallback {
        default void onReady() {

        }

        default void onPanelChanged(View panel) {
        }

        default void onSend(int withBarrage, String msg) {
        }

        default void onPanelHidden() {
        }

        default void onKeyboardShown() {
        }

        default void onKeyboardHidden() {
        }

        default void onEmoticonSelected(EmoticonImage emoticonImage) {
        }

        default void onTextChanged2(CharSequence s) {
        }

        default void onQuickReplySelected(QuickReply quickReply) {
        }

        default void onQuickReplyMore() {
        }

        default void onInputReset() {
        }

        default void onCommonWordsClick() {
        }

        default void onTopicClick() {
        }

        default void onRedPacketFinished() {
        }
    }

    public SVGAImageView getSvgaTopic() {
        return topicView;
    }

    /**
     * Uses wall-clock time and updates lastSendTime only when a send is allowed. For example,
     * attempts at 0, 500 and 900 ms: 500 is refused because 500 < 800, and 900 passes because 900
     * >= 800.
     */
    public boolean isSendTooFast() {
        long now = System.currentTimeMillis();
        if (now - lastSendTime < sendIntervalMs) {
            return true;
        } else {
            lastSendTime = now;
            return false;
        }
    }

    public void setEmoticonKeywords(List<String> emoticonKeywords) {
        this.emoticonKeywords = emoticonKeywords;
    }

    public int getKeyword_max_length() {
        return keyword_max_length;
    }

    public void setKeyword_max_length(int keyword_max_length) {
        this.keyword_max_length = keyword_max_length;
    }

    private boolean otherHintEnabled = false;

    public void setHaveOtherHint(boolean haveOtherHint) {
        this.otherHintEnabled = haveOtherHint;
        setVisibilityById(R.id.tv_other_hint, haveOtherHint ? VISIBLE : GONE);
    }

    public void hideRedPacketIfEnded() {
        if (redPacketEnded) {
            setVisibilityById(R.id.rl_red_package_container, GONE);
        }
    }

    private boolean redPacketEnded = false;

    @SuppressLint("DefaultLocale")
    public void setSbRedPackage(RedPacketProgress redPackageData) {
        // The tappable hint is hidden first. It comes back only while the countdown runs and
        // button_content is non-empty.
        setHaveOtherHint(false);
        this.redPacketProgress = redPackageData;
        if (redPacketTimer != null) {
            redPacketTimer.cancel();
            redPacketTimer = null;
        }
        if (redPackageData == null) {
            setVisibilityById(R.id.rl_red_package_container, GONE);
            return;
        }
        long millLeft = redPackageData.getEnd_at() * 1000L - System.currentTimeMillis();
        millLeft = Math.max(0, millLeft);
        if (millLeft <= 0) {
            // redPacketEnded is only ever set to true in this class. Once a packet has ended,
            // hideRedPacketIfEnded keeps hiding the container for this instance.
            redPacketEnded = true;
        }
        redPacketSeekBar = findViewById(R.id.pb_red_package);
        if (redPacketSeekBar == null) return;
        // The progress bar only displays the countdown; it must not be dragged.
        redPacketSeekBar.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        setVisibilityById(R.id.rl_red_package_container, VISIBLE);
        TextView timeView = findViewById(R.id.tv_rp_sb_time);
        HtmlTextView tipView = findViewById(R.id.tv_rp_sb_tip);
        if (tipView != null) {
            if (TextUtils.isEmpty(redPackageData.getTip())) {
                tipView.setVisibility(GONE);
            } else {
                tipView.setVisibility(VISIBLE);
                tipView.setHtmlText(redPackageData.getTip());
            }
        }
        if (millLeft > 0) {
            if (TextUtils.isEmpty(redPackageData.getButton_content())) {
                setHaveOtherHint(false);
            } else {
                setTextById(R.id.tv_other_hint, redPackageData.getButton_content());
                setHaveOtherHint(true);
            }
            redPacketSeekBar.setThumb(ContextCompat.getDrawable(getContext(), R.mipmap.icon_red_packet_sb));
            // Full span in ms, the denominator for the thousandths progress.
            float duration = (redPackageData.getEnd_at() - redPackageData.getBegin_at()) * 1000L;
            // millLeft is measured again right before the timer starts, so the view lookups above
            // are not counted in the countdown length.
            millLeft = redPackageData.getEnd_at() * 1000L - System.currentTimeMillis();
            millLeft = Math.max(0, millLeft);
            // Ticks every 100 ms. onFinish also calls onRedPacketFinished, which the already-ended
            // branch below never does.
            redPacketTimer = new CountDownTimer(millLeft, 100) {
                @Override
                public void onTick(long l) {
                    float millLeft = l;
                    // Progress is expressed in thousandths of the whole red packet duration.
                    float progress = duration - millLeft;
                    // Worked example: begin_at 100 and end_at 160 give a duration of 60000 ms.
                    // With 15000 ms left, progress is (60000 - 15000) * 1000 / 60000 = 750.
                    // onFinish sets 1000 as the full value.
                    progress = progress * 1000 / duration;
                    if (timeView != null) {
                        // Integer division truncates, so 1999 ms left shows "1s" and the last 999
                        // ms show "0s".
                        timeView.setText(String.format("%ds", ((int) millLeft) / 1000));
                        timeView.setTextColor(Color.parseColor("#B43F44"));
                    }
                    if (redPacketSeekBar != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            redPacketSeekBar.setProgress((int) progress, true);
                        } else {
                            redPacketSeekBar.setProgress((int) progress);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    redPacketEnded = true;
                    if (tipView != null) {
                        if (TextUtils.isEmpty(redPackageData.getEnd_tip())) {
                            tipView.setVisibility(GONE);
                        } else {
                            tipView.setVisibility(VISIBLE);
                            tipView.setHtmlText(redPackageData.getEnd_tip());
                        }
                    }
                    if (timeView != null) {
                        timeView.setText(String.format("%ds", 0));
                        timeView.setTextColor(Color.parseColor("#9E9E9E"));
                    }
                    if (redPacketSeekBar != null) {
                        redPacketSeekBar.setProgress(1000);
                        redPacketSeekBar.setThumb(ContextCompat.getDrawable(getContext(), R.mipmap.icon_red_packet_sb_gary));
                    }
                    setHaveOtherHint(false);
                    if (callback != null) {
                        callback.onRedPacketFinished();
                    }
                }
            };
            redPacketTimer.start();
        } else {
            redPacketEnded = true;
            if (tipView != null) {
                if (TextUtils.isEmpty(redPackageData.getEnd_tip())) {
                    tipView.setVisibility(GONE);
                } else {
                    tipView.setVisibility(VISIBLE);
                    tipView.setHtmlText(redPackageData.getEnd_tip());
                }
            }
            if (timeView != null) {
                timeView.setText(String.format("%ds", 0));
                timeView.setTextColor(Color.parseColor("#9E9E9E"));
            }
            if (redPacketSeekBar != null) {
                redPacketSeekBar.setProgress(1000);
                redPacketSeekBar.setThumb(ContextCompat.getDrawable(getContext(), R.mipmap.icon_red_packet_sb_gary));
            }
            setHaveOtherHint(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onReady();
        }
    }

    private void setTextById(int viewId, String text) {
        if (TextUtils.isEmpty(text)) return;
        TextView view = (TextView) findViewById(viewId);
        if (view == null) return;
        view.setText(text);
    }

    public boolean isLoveFlowerClicked() {
        return SPManager.getInstance().getBoolean("love_flower_click", false);
    }

    public void markLoveFlowerClicked() {
        SPManager.getInstance().putBoolean("love_flower_click", true);
        setVisibilityById(R.id.view_more_point, INVISIBLE);
        if (keyboardMenuAdapter != null) {
            keyboardMenuAdapter.notifyDataSetChanged();
        }
    }

    public interface LocationCallback {
        void onLocation(int[] location);
    }


    /**
     * The mode is emoticon while the soft keyboard is up and normal otherwise. Only the keyboard
     * listener switches it.
     */
    private int normalMode = 1;
    private int emoticonMode = 2;
    private int currentMode = normalMode;


    protected EmoticonLayout.EmoticonCallback emoticonCallback = new EmoticonLayout.EmoticonCallback() {
        public void onEmoticonClick(Emoticon emoticon) {
            contentEditText.insertEmoticon(emoticon);
        }

        public void onDeleteClick() {
            contentEditText.deleteEmoticon();
        }
    };
    private boolean extraFlag = false;

    private Runnable hidePanelRunnable = new Runnable() {
        public void run() {
            hideOpenPanel();
        }
    };

    private EmoticonEditText.TextLayoutListener layoutCompleteListener = new EmoticonEditText.TextLayoutListener() {
        public void onLayoutComplete(Layout layout) {
            if (callback != null) {
                callback.onReady();
            }
        }
    };

    private void hideOpenPanel() {
        hidePanelsAnimated(false, 0);
    }

    /**
     * Hides panels instantly and leaves bottomLayout's height unchanged.
     */
    public void hideAllPanels(boolean resetViews) {
        for (View panelView : panelViews) {
            if (isVisible(panelView)) {
                setVisible(panelView, GONE);
            }
        }
    }

    /**
     * Collapses only the first visible panel in slot order, since at most one panel is expected to
     * be open.
     */
    private void hidePanelsAnimated(boolean animated, long duration) {
        for (View panelView : panelViews) {
            if (isVisible(panelView)) {
                hidePanelWithAnimation(animated, duration, panelView);
                break;
            }
        }
    }

    /**
     * Grows bottomLayout from 0 to targetHeight px. Both views become visible at animation start,
     * so the panel is laid out while the height grows.
     */
    private void animateBottomHeight(View panelView, int targetHeight, long duration) {
        ValueAnimator expandAnimator = ValueAnimator.ofInt(0, targetHeight);
        bindHeightAnimator(expandAnimator, bottomLayout);
        expandAnimator.setDuration(duration);
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisible(bottomLayout, View.VISIBLE);
                setVisible(panelView, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        expandAnimator.start();
    }

    // 48 = SOFT_INPUT_ADJUST_NOTHING while a panel is shown, 16 = SOFT_INPUT_ADJUST_RESIZE once it is hidden.
    private void switchPanel(boolean animated, long duration, View targetPanel, int targetHeight) {
        setSoftInputMode(48);
        if (animated) {
            animateBottomHeight(targetPanel, targetHeight, duration);
        } else {
            ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
            layoutParams.height = targetHeight;
            bottomLayout.setLayoutParams(layoutParams);
            setVisible(bottomLayout, VISIBLE);
            setVisible(targetPanel, VISIBLE);
            hideKeyboard(false);
        }
    }

    /**
     * Collapses from the panel's own height, not the height of bottomLayout. onPanelHidden fires
     * 200 ms later, and only if the keyboard has not put the mode back to emoticon meanwhile. The
     * animated path leaves bottomLayout visible at height 0. The instant path does nothing unless
     * bottomLayout is visible.
     */
    private void hidePanelWithAnimation(boolean animated, long duration, View panelView) {
        setSoftInputMode(16);
        if (animated) {
            ValueAnimator collapseAnimator = ValueAnimator.ofInt(panelView.getHeight(), 0);
            bindHeightAnimator(collapseAnimator, bottomLayout);
            collapseAnimator.setDuration(duration);
            collapseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisible(panelView, View.GONE);
                    postDelayed(() -> notifyPanelHidden(), 200);
                }

                private void notifyPanelHidden() {
                    if (callback != null && currentMode == normalMode) {
                        callback.onPanelHidden();
                    }
                }
            });
            collapseAnimator.start();
        } else if (bottomLayout.getVisibility() == View.VISIBLE) {
            setVisible(bottomLayout, View.GONE);
            setVisible(panelView, View.GONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && currentMode == normalMode) {
                        callback.onPanelHidden();
                    }
                }
            }, 200);
        }
    }


    /**
     * Measured after 200 ms so pending layout settles. {-1, -1} is passed when there is no voice
     * icon.
     */
    public void requestVoiceLocation(final LocationCallback listener) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[]{-1, -1};
                if (voiceIcon != null) {
                    voiceIcon.getLocationInWindow(location);
                }
                if (listener != null) {
                    listener.onLocation(location);
                }
            }
        }, 200);
    }

    public int[] getVoiceButtonLocation() {
        int[] location = new int[]{-1, -1};
        if (voiceIcon != null) {
            voiceIcon.getLocationInWindow(location);
        }
        return location;
    }

    public void bindHeightAnimator(ValueAnimator animator, View targetView) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                layoutParams.height = value;
                targetView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Precondition: getContext() must be an Activity, because the cast throws otherwise. The
     * window is written only when the mode actually changes.
     */
    private void setSoftInputMode(int flag) {
        Context context = getContext();
        Activity activity = (Activity) context;
        if (activity == null) return;
        if (activity.isFinishing()) return;
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        if (attributes.softInputMode == flag) return;
        attributes.softInputMode = flag;
        activity.getWindow().setAttributes(attributes);
    }

    public boolean handleTouch(MotionEvent ev) {
        return handleTouchOnView(ev, null);
    }


    public void setTargetView(View view) {
        this.targetView = view;
    }


    // A touch above the input while a panel or the keyboard is open closes it; returns true when consumed.
    public boolean handleTouchOnView(MotionEvent ev, View view) {
        // Only ACTION_DOWN is examined. The returned true tells the caller to consume the event.
        // The closing work is posted to the UI executor, so it runs after the current dispatch
        // finishes.
        boolean flag = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean touchInView = isPointInside(
                    targetView,
                    (int) ev.getRawX(),
                    (int) ev.getRawY()
            );
            if (isPanelShowing() && isTouchOutside(ev, view)) {
                flag = true;
                if (getVisiblePanel() != null) {
                    ThreadPoolManager.getInstance().getUiExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            setViewSelected(emoticonIcon, false);
                            setViewSelected(showBottomIcon, false);
                            hidePanelsAnimated(true, animDuration);
                            setEditFocusable(true);
                        }
                    });
                } else if (keyboardVisible && currentMode == emoticonMode) {
                    // A touch on targetView, the emoticon suggestion list, leaves the keyboard
                    // open so a suggestion can be picked.
                    if (!touchInView) {
                        ThreadPoolManager.getInstance().getUiExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                hideKeyboard();
                            }
                        });
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Uses measured size and screen coordinates. All four edges count as inside.
     */
    private boolean isPointInside(View view, int x, int y) {
        if (view == null) return false;
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int left = loc[0];
        int top = loc[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }


    /**
     * True when the touch lies outside view's visible rect and above this input's top edge. With a
     * null view the rect is empty, so only the height test applies. For example, with the input's
     * top at y=1500, a touch at y=1200 counts as outside.
     */
    private boolean isTouchOutside(MotionEvent event, View view) {
        Rect rect = new Rect();
        if (view != null) {
            view.getGlobalVisibleRect(rect);
        }
        if (event != null) {
            int[] location = new int[]{0, 0};
            getLocationOnScreen(location);
            if (getContext() == null) {
                return false;
            }
            return !rect.contains(((int) event.getRawX()), ((int) event.getRawY())) && event.getRawY() < (float) location[1];
        }
        return false;
    }

    private boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private boolean isOtherPanelVisible(View view) {
        for (View panelView : panelViews) {
            if (panelView != view && isVisible(panelView)) {
                return true;
            }
        }
        return false;
    }

    private View getVisiblePanel() {
        for (View panelView : panelViews) {
            if (isVisible(panelView)) {
                return panelView;
            }
        }
        return null;
    }

    /**
     * The keyboard counts as showing only while the mode is emoticon.
     */
    public boolean isPanelShowing() {
        return getVisiblePanel() != null || (keyboardVisible && currentMode == emoticonMode);
    }

    public boolean isSoftInputShowing() {
        return keyboardVisible;
    }

    private void setContentVisible(boolean visible) {
        if (contentContainer != null) {
            setVisible(contentContainer, visible ? VISIBLE : View.GONE);
        }
    }

}
