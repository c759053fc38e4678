/*
 * One callback passes tid, index, replyPos and content; the other passes only index.
 */
package com.quavarix.dyrsty.callback;

public interface OnClickReplyItemListner {

    void onItemClickContent(int tid, int index, int replyPos, String content);

    void onClickMoreItem(int index);

}
