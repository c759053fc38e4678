package com.quavarix.dyrsty.widget.banner;

import java.io.Serializable;

/**
 * One page of a banner: the picture's URL.
 */
public class BannerItemBean implements Serializable {

    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
