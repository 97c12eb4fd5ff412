/*
 * Keeps the input bar above a frame that shows one panel at a time. The library's paged emoticon
 * view, with its page indicator and tool bar, becomes here a single scrolling column of grids, one
 * per page set. The panel's height is not matched to the soft keyboard.
 */
package sj.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alderel.watch.timo.R;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.PageSetEntity;

/**
 * Stand-in for XhsEmoticonsKeyboard's XhsEmoticonsKeyBoard (library not served): an input bar
 * (voice/text toggle, hold-to-talk button, text field, emoticon and function buttons, send
 * button) over a panel that shows either the emoticons of the adapter or the added function view.
 * A subclass may inflate its own bar in inflateKeyboardBar with the same view ids.
 */
public class XhsEmoticonsKeyBoard extends LinearLayout implements View.OnClickListener {

    private static final int EMOTICON_COLUMNS = 7;

    protected LayoutInflater mInflater;
    protected View mBtnVoiceOrText;
    protected Button mBtnVoice;
    protected EditText mEtChat;
    protected View mBtnFace;
    protected View mBtnMultimedia;
    protected Button mBtnSend;
    protected FrameLayout mLyKvml;
    private View mEmoticonPanel;
    private View mFuncView;

    public XhsEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mInflater = LayoutInflater.from(context);
        inflateKeyboardBar();
        mLyKvml = new FrameLayout(context);
        mLyKvml.setVisibility(GONE);
        addView(mLyKvml, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initView();
    }

    /** Inflates the input bar into this layout. */
    protected void inflateKeyboardBar() {
        mInflater.inflate(R.layout.stub_keyboard_bar, this);
    }

    protected void initView() {
        mBtnVoiceOrText = findViewById(R.id.btn_voice_or_text);
        mBtnVoice = (Button) findViewById(R.id.btn_voice);
        mEtChat = (EditText) findViewById(R.id.et_chat);
        mBtnFace = findViewById(R.id.btn_face);
        mBtnMultimedia = findViewById(R.id.btn_multimedia);
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mBtnVoiceOrText.setOnClickListener(this);
        mBtnFace.setOnClickListener(this);
        mBtnMultimedia.setOnClickListener(this);
        // The send button replaces the function button while there is text to send.
        mEtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = TextUtils.isEmpty(s);
                mBtnSend.setVisibility(empty ? GONE : VISIBLE);
                mBtnMultimedia.setVisibility(empty ? VISIBLE : GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnVoiceOrText) {
            boolean toVoice = mBtnVoice.getVisibility() != VISIBLE;
            reset();
            mBtnVoice.setVisibility(toVoice ? VISIBLE : GONE);
            mEtChat.setVisibility(toVoice ? GONE : VISIBLE);
        } else if (v == mBtnFace) {
            togglePanel(mEmoticonPanel);
        } else if (v == mBtnMultimedia) {
            togglePanel(mFuncView);
        }
    }

    /** Shows the panel, or hides the panels when it is already showing. */
    private void togglePanel(View panel) {
        if (panel == null) {
            return;
        }
        boolean showing = mLyKvml.getVisibility() == VISIBLE && panel.getVisibility() == VISIBLE;
        hideSoftKeyboard();
        for (int i = 0; i < mLyKvml.getChildCount(); i++) {
            mLyKvml.getChildAt(i).setVisibility(GONE);
        }
        panel.setVisibility(showing ? GONE : VISIBLE);
        mLyKvml.setVisibility(showing ? GONE : VISIBLE);
        if (!showing) {
            mBtnVoice.setVisibility(GONE);
            mEtChat.setVisibility(VISIBLE);
        }
    }

    /** Builds the emoticon panel: one grid for each page set, with its delete button last. */
    public void setAdapter(PageSetAdapter pageSetAdapter) {
        if (mEmoticonPanel != null) {
            mLyKvml.removeView(mEmoticonPanel);
        }
        LinearLayout sets = new LinearLayout(getContext());
        sets.setOrientation(VERTICAL);
        for (final PageSetEntity set : pageSetAdapter.getPageSetEntityList()) {
            GridLayout grid = new GridLayout(getContext());
            grid.setColumnCount(EMOTICON_COLUMNS);
            for (final Object item : set.getEmoticons()) {
                View cell = createCell(item);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        set.getListener().onEmoticonClick(item, set.getActionType(), false);
                    }
                });
                grid.addView(cell);
            }
            if (set.isShowDelBtn()) {
                TextView del = new TextView(getContext());
                del.setText(R.string.stub_keyboard_delete);
                del.setPadding(12, 12, 12, 12);
                del.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        set.getListener().onEmoticonClick(null, set.getActionType(), true);
                    }
                });
                grid.addView(del);
            }
            sets.addView(grid);
        }
        ScrollView panel = new ScrollView(getContext());
        panel.addView(sets);
        panel.setVisibility(GONE);
        mEmoticonPanel = panel;
        mLyKvml.addView(panel);
    }

    private View createCell(Object item) {
        if (item instanceof EmoticonEntity && TextUtils.isEmpty(((EmoticonEntity) item).getContent())) {
            ImageView image = new ImageView(getContext());
            image.setImageURI(android.net.Uri.parse(((EmoticonEntity) item).getIconUri()));
            image.setAdjustViewBounds(true);
            image.setMaxHeight(120);
            image.setPadding(8, 8, 8, 8);
            return image;
        }
        TextView text = new TextView(getContext());
        text.setText(item instanceof EmoticonEntity ? ((EmoticonEntity) item).getContent() : String.valueOf(item));
        text.setPadding(12, 12, 12, 12);
        return text;
    }

    /** Sets the view shown by the function button. */
    public void addFuncView(View view) {
        if (mFuncView != null) {
            mLyKvml.removeView(mFuncView);
        }
        mFuncView = view;
        view.setVisibility(GONE);
        mLyKvml.addView(view);
    }

    /** Hides the panels and the soft keyboard. */
    public void reset() {
        hideSoftKeyboard();
        mLyKvml.setVisibility(GONE);
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtChat.getWindowToken(), 0);
        }
    }

    public EditText getEtChat() {
        return mEtChat;
    }

    public Button getBtnVoice() {
        return mBtnVoice;
    }

    public Button getBtnSend() {
        return mBtnSend;
    }
}
