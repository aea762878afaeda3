/*
 * Click listener that passes every tap to its dialog's skipToGoogle, which starts Google Maps only
 * when that package can handle the directions URI.
 */
package cn.calsavan.nativeui.map.widget;

import android.view.View;

final class GoogleClickListener implements View.OnClickListener {
  private final MapDialogFragment fragment;

  private GoogleClickListener(MapDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.skipToGoogle();
  }

  static View.OnClickListener create(MapDialogFragment fragment) {
    return new GoogleClickListener(fragment);
  }
}
