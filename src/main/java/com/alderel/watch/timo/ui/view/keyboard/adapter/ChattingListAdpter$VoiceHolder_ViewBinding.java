/*
 * Binds a voice chat row's views into its holder after the base binding has filled the shared
 * ones. unbind nulls the two voice fields before the base clears its own, and a second unbind
 * throws because the target is already gone.
 */
package com.alderel.watch.timo.ui.view.keyboard.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.internal.Utils;
import com.alderel.watch.timo.R;

public class ChattingListAdpter$VoiceHolder_ViewBinding extends ChattingListAdpter$BaseViewHolder_ViewBinding {
  private ChattingListAdpter.VoiceHolder target;

  @UiThread
  public ChattingListAdpter$VoiceHolder_ViewBinding(ChattingListAdpter.VoiceHolder target, View source) {
    super(target, source);

    this.target = target;

    // Both lookups throw when the row layout lacks the id, so every voice row layout must contain
    // both voice and tv_voice_length.
    target.mLlVoice = Utils.findRequiredViewAsType(source, R.id.voice, "field 'mLlVoice'", LinearLayout.class);
    target.mTvVoiceLength = Utils.findRequiredViewAsType(source, R.id.tv_voice_length, "field 'mTvVoiceLength'", TextView.class);
  }

  @Override
  public void unbind() {
    ChattingListAdpter.VoiceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlVoice = null;
    target.mTvVoiceLength = null;

    super.unbind();
  }
}
