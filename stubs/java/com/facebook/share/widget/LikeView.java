// Stand-in for com.facebook.share.widget.LikeView of the Facebook share SDK: a plain view that, when
// clicked, opens the liked object (a page's address) in the device's browser.
package com.facebook.share.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class LikeView extends FrameLayout {
    private String objectId;

    public enum ObjectType {
        PAGE
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objectId != null) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(objectId)));
                }
            }
        });
    }

    /**
     * The object type is ignored, unlike Facebook's LikeView.
     */
    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
    }
}
