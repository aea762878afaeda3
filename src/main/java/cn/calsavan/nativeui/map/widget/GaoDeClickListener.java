/*
 * Click listener that passes every tap to its dialog's skipToGaoDe, which builds a route URI and
 * starts an activity for it; instances come only from create.
 */
package cn.calsavan.nativeui.map.widget;

import android.view.View;

final class GaoDeClickListener implements View.OnClickListener {
  private final MapDialogFragment fragment;

  private GaoDeClickListener(MapDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.skipToGaoDe();
  }

  static View.OnClickListener create(MapDialogFragment fragment) {
    return new GaoDeClickListener(fragment);
  }
}
