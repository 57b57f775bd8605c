// Stand-in for the slide type of the AndroidImageSlider fork the app was built with
// (com.daimajia.slider.library.SliderTypes.DiscoverySliderView): a slide that is just its image.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class DiscoverySliderView extends BaseSliderView {
    public DiscoverySliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView image = new ImageView(getContext());
        bindEventAndShow(image, image);
        return image;
    }
}
