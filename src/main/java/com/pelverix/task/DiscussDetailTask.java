/*
 * Loads one page of a discussion thread and maps it to a DiscussResult with a header, a reply list
 * and an end flag. The mode selects the source: a post page, a comment page (modes 1 and 2) or a
 * book discussion page, each with its own field names. On success the result is split into three
 * hooks, onEnd, onHeader (first page only) and onReplies, which subclasses override. An unknown
 * mode matches no case and yields a result with no header, no replies and the end flag unset.
 */
package com.pelverix.task;

import android.content.Context;

import app.config.BookService;
import app.config.DiscussApi;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.model.CommentItem;
import com.pelverix.model.CommentPage;
import com.pelverix.model.DiscussBody;
import com.pelverix.model.DiscussPage;
import com.pelverix.model.DiscussResult;
import com.pelverix.model.DiscussResult.DiscussHeader;
import com.pelverix.model.DiscussResult.DiscussReply;
import com.pelverix.model.PostItem;
import com.pelverix.model.PostPage;
import com.pelverix.model.PostReply;
import com.pelverix.model.ReplyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：讨论详情
 */
public class DiscussDetailTask extends BaseRoboAsyncTask {
	private String discussId;// id
	/**
	 * The mode picks the API call and field mapping in loadDiscuss; values outside 0 to 3 fall
	 * through the switch.
	 */
	private int mode = 0;// 0：帖子，1、2：评论，3：书的讨论
	private int page = 1;

	public DiscussDetailTask(Context context, String discussId, int mode, int page) {
		super(context);
		this.discussId = discussId;
		this.mode = mode;
		this.page = page;
	}

	@Override
	protected Object run() throws Exception {
		return loadDiscuss();
	}

	protected DiscussResult loadDiscuss() throws Exception {
		// Header and list are assigned only when the page supplies them, so they may be left unset
		// on the result.
		DiscussResult discussResult = new DiscussResult();
		DiscussHeader headerEntity = null;
		List<DiscussReply> listEntity = null;
		switch (mode) {
		case 0: {
			// The API and service objects are created here per call rather than injected.
			DiscussApi discussApi = new DiscussApi();
			PostPage postPage = discussApi.getPostPage(discussId, page);
			PostItem post = postPage.getPost();
			if (post != null) {
				headerEntity = new DiscussHeader();
				// The header copies the poster's user fields together with the post's time, intro
				// text, praise and reply counts, and the page's praise users.
				headerEntity.setUserId(post.getUser().getId());
				headerEntity.setIcon(post.getUser().getIcon());
				headerEntity.setNick(post.getUser().getNick());
				headerEntity.setIntro(post.getUser().getIntro());
				headerEntity.setDate(post.getAddTime());
				headerEntity.setContent(post.getIntro());
				headerEntity.setPraiseCount(post.getPraiseCount());
				headerEntity.setCommentCount(post.getReplyCount());
				headerEntity.setUsers(postPage.getPraiseUsers());
			}
			List<PostReply> replies = postPage.getReplies();
			if (replies != null && replies.size() > 0) {
				// Each reply becomes a DiscussReply holding its ID, time, text, author and the
				// user it follows; list order follows the API's order.
				listEntity = new ArrayList<DiscussResult.DiscussReply>(replies.size());
				DiscussReply note = null;
				for (PostReply reply : replies) {
					note = new DiscussReply();
					note.setId(reply.getReplyId());
					note.setDate(reply.getAddTime());
					note.setContent(reply.getIntro());
					note.setReplyUser(reply.getUser());
					note.setFollowUser(reply.getFloorUser());
					listEntity.add(note);
				}
			}
			discussResult.setEnd(postPage.isEnd());
			break;
		}
		case 1:
		case 2: {
			DiscussApi discussApi = new DiscussApi();
			CommentPage commentPage = discussApi.getCommentPage(discussId, page);
			CommentItem comment = commentPage.getComment();
			if (comment != null) {
				headerEntity = new DiscussHeader();
				// For comments, the praise count comes from getRank and the star count from
				// getRanking. The book is also carried on the header.
				headerEntity.setUserId(comment.getUser().getId());
				headerEntity.setIcon(comment.getUser().getIcon());
				headerEntity.setNick(comment.getUser().getNick());
				headerEntity.setDate(comment.getDate());
				headerEntity.setContent(comment.getContent());
				headerEntity.setStars(comment.getRanking());
				headerEntity.setBook(comment.getBook());
				headerEntity.setPraiseCount(comment.getRank());
				headerEntity.setCommentCount(comment.getReply());
				headerEntity.setUsers(commentPage.getPraises());
			}
			List<ReplyItem> replys = commentPage.getReplys();
			if (replys != null && replys.size() > 0) {
				listEntity = new ArrayList<DiscussResult.DiscussReply>(replys.size());
				DiscussReply note = null;
				for (ReplyItem reply : replys) {
					note = new DiscussReply();
					note.setId(reply.getId());
					note.setDate(reply.getDate());
					note.setContent(reply.getContent());
					note.setReplyUser(reply.getUser());
					note.setFollowUser(reply.getFloorUser());
					listEntity.add(note);
				}
			}
			discussResult.setEnd(commentPage.isEnd());
			break;
		}
		case 3: {
			BookService bookService = new BookService();
			// A fixed 40 is passed as the third argument.
			DiscussPage discussPage = bookService.getDiscussPage(discussId, page, 40);
			DiscussBody discuss = discussPage.getDiscuss();
			if (discuss != null) {
				headerEntity = new DiscussHeader();
				headerEntity.setUserId(discuss.getUser().getId());
				headerEntity.setIcon(discuss.getUser().getIcon());
				headerEntity.setNick(discuss.getUser().getNick());
				headerEntity.setDate(discuss.getCreateDate());
				headerEntity.setContent(discuss.getContent());
				// The header's praise count is read from getPariseNum.
				headerEntity.setPraiseCount(discuss.getPariseNum());
				headerEntity.setCommentCount(discuss.getReplyNum());
				headerEntity.setUsers(discussPage.getPraises());
			}
			List<ReplyItem> replys = discussPage.getReplys();
			if (replys != null && replys.size() > 0) {
				listEntity = new ArrayList<DiscussResult.DiscussReply>(replys.size());
				DiscussReply note = null;
				for (ReplyItem reply : replys) {
					note = new DiscussReply();
					note.setId(reply.getId());
					note.setDate(reply.getDate());
					note.setContent(reply.getContent());
					note.setReplyUser(reply.getUser());
					note.setFollowUser(reply.getFloorUser());
					listEntity.add(note);
				}
			}
			discussResult.setEnd(discussPage.isEnd());
			break;
		}
		}
		if (headerEntity != null) {
			discussResult.setHeaderEntity(headerEntity);
		}
		if (listEntity != null) {
			discussResult.setListEntity(listEntity);
		}
		return discussResult;
	}

	@Override
	protected void onSuccess(Object t) throws Exception {
		// Casts to DiscussResult; run always returns one, so the cast holds for results of this
		// task.
		onResult((DiscussResult) t);
	}

	/**
	 * Dispatches the loaded result: end flag, header (first page only) and replies.
	 * 
	 * @param discussResult
	 */
	protected void onResult(DiscussResult discussResult) throws Exception {
		// The base handler receives the result first. A null result is then rejected with an
		// exception before any hook runs.
		super.onSuccess(discussResult);
		if (discussResult == null) {
			throw new IllegalArgumentException("This discussResult is null");
		}
		onEnd(discussResult.isEnd());
		// The header goes only to page 1, so later pages add replies without redrawing the header.
		// onHeader may still receive null when page 1 had no header.
		if (page == 1) {
			onHeader(discussResult.getHeaderEntity());
		}
		// Receives null when the page had no replies.
		onReplies(discussResult.getListEntity());
	}

	/**
	 * discussion header entity
	 * 
	 * @param headerEntity
	 */
	protected void onHeader(DiscussHeader headerEntity) {

	}

	/**
	 * discussion replies entitys
	 * 
	 * @param listEntity
	 */
	protected void onReplies(List<DiscussReply> listEntity) {

	}

	/**
	 * Receives the page's end flag before the header and replies are dispatched.
	 */
	protected void onEnd(boolean end) {

	}

	/**
	 * Lets a result handler tell which page this result belongs to.
	 */
	public int getPage() {
		return page;
	}
}
