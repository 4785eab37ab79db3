package com.ll.llgame.module.favorite.view;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.ll.llgame.module.common.event.FavoriteOffEvent;
import com.ll.llgame.module.game_detail.request.GameDetailRequests;
import com.shengxin.sxgame.R;

import org.greenrobot.eventbus.EventBus;

import app.init.UserInfoManager;
import app.usercenter.callback.UserCenterEngine;
import app.util.ToastUtils;
import kotlin.Unit;
import proto.data.GameDetailProto;

/**
 * Follows (favourites) an item for the signed-in user: it shows the state the server keeps and a
 * tap toggles it (a signed-out user is sent to sign in). When the server says the item is off the
 * shelf it posts FavoriteOffEvent.
 */
public class FollowButton extends AppCompatTextView {

    /** What is followed: a game (type 1) by its id. */
    public static class FavoriteData {
        private long gameId;
        private int type;

        public long getGameId() {
            return gameId;
        }

        public void setGameId(long gameId) {
            this.gameId = gameId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public interface OnClickFollowBtnListener {
        /** The user followed (true) or unfollowed (false). */
        void onClickFollow(boolean isFav);
    }

    private FavoriteData favoriteData;
    private OnClickFollowBtnListener clickListener;
    private boolean followed;

    public FollowButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        showState();
        setOnClickListener(v -> onFollowClick());
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setClickFollowBtnListener(OnClickFollowBtnListener listener) {
        clickListener = listener;
    }

    /** Sets the item and asks the server for its state. */
    public void setFavoriteData(FavoriteData data) {
        favoriteData = data;
        GameDetailRequests.INSTANCE.send(GameDetailRequests.FOLLOW_STATE, builder -> {
            builder.setGameId(data.getGameId()).setTargetId(data.getType());
            return Unit.INSTANCE;
        }, (reply, code) -> {
            if (data == favoriteData) {
                onAnswer(data, reply, code);
            }
            return Unit.INSTANCE;
        });
    }

    private void onFollowClick() {
        FavoriteData data = favoriteData;
        if (data == null) {
            return;
        }
        if (!UserInfoManager.getUserInfo().isLoggedIn()) {
            UserCenterEngine.getInstance().login(getContext(), null);
            return;
        }
        boolean follow = !followed;
        GameDetailRequests.INSTANCE.send(GameDetailRequests.FOLLOW, builder -> {
            builder.setGameId(data.getGameId()).setTargetId(data.getType()).setFlag(follow);
            return Unit.INSTANCE;
        }, (reply, code) -> {
            if (onAnswer(data, reply, code)) {
                if (clickListener != null) {
                    clickListener.onClickFollow(followed);
                }
            } else if (code != GameDetailRequests.RESULT_OFF_SHELF) {
                ToastUtils.show(R.string.gp_game_no_net);
            }
            return Unit.INSTANCE;
        });
    }

    /** Shows the answered state; false when there is none (off the shelf, or the request failed). */
    private boolean onAnswer(FavoriteData data, GameDetailProto reply, int code) {
        if (code == GameDetailRequests.RESULT_OFF_SHELF) {
            FavoriteOffEvent event = new FavoriteOffEvent();
            event.setGameId(data.getGameId());
            event.setType(data.getType());
            EventBus.getDefault().post(event);
            return false;
        }
        if (reply == null) {
            return false;
        }
        followed = reply.getFollowed();
        showState();
        return true;
    }

    private void showState() {
        setText(followed ? "已关注" : "关注");
    }
}
