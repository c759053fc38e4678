/*
 * Factory the banner calls once per page it instantiates, to get a new Holder.
 */
package com.haopinjia.base.common.pages.banner.holder;

/**
 * 为轮播的每一页新建一个 Holder
 */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
