/*
 * Builds checksum-prefixed tokens for the logged-in account. Both getCurrentToken overloads load
 * the first ChatInfoBean whose isTimeout is false through ChattingModel.chatManager's database and
 * pass its loginId to a builder. They return null when there is no manager or no such record, or
 * when a DbException is thrown. The builders write a '0' (header) or '1' (body) marker, pad each
 * field with '~' to 32 characters and prepend ChecksumUtil.checksum of the result.
 */
package com.yuntongxun.kitsdk.utils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.yuntongxun.kitsdk.ChatManager;
import com.yuntongxun.kitsdk.beans.ChatInfoBean;
import com.yuntongxun.kitsdk.ui.chatting.model.ChattingModel;

public class ChatTokenUtil {
	/**
	 * 获取当前登录的header的token
	 * @return
	 */
	public static String getCurrentToken(){
		try {
			ChatManager manager = ChattingModel.chatManager;
			if(manager != null){
				// Only the first non-timed-out record is used, even if several exist.
				ChatInfoBean model = manager.getDatabase().findFirst(Selector.from(ChatInfoBean.class).where("isTimeout", "=", false));
				if(model != null){
					return buildHeaderToken(model.getLoginId());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取当前登录的body的token
	 * @return
	 */
	public static String getCurrentToken(String body){
		try {
			ChatManager manager = ChattingModel.chatManager;
			if(manager != null){
				ChatInfoBean model = manager.getDatabase().findFirst(Selector.from(ChatInfoBean.class).where("isTimeout", "=", false));
				if(model != null){
					return buildToken(model.getLoginId(),body);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String buildToken(String loginId,String bodyToken){
		StringBuffer token = new StringBuffer();
		int length = 32;
		token.append('1');
		// For loginId "abc" this adds 29 '~' so the field is 32 characters long; an id longer than
		// 32 gets no padding and is not cut.
		for (int i = 0; i < length - loginId.length(); i++) {
			token.append('~');
		}
		token.append(loginId);
		for (int i = 0; i < length - bodyToken.length(); i++) {
			token.append('~');
		}
		bodyToken =  token.append(bodyToken).toString();
		// The checksum covers the marker and both padded fields and is put in front of them.
		bodyToken =  ChecksumUtil.checksum(bodyToken)+bodyToken;
		return bodyToken;
		
	}
	public static String buildHeaderToken(String loginId){
		StringBuffer token = new StringBuffer();
		int length = 32;
		token.append('0');
		for (int i = 0; i < length - loginId.length(); i++) {
			token.append('~');
		}
		token.append(loginId);
		return ChecksumUtil.checksum(token.toString())+token;
	}
	
}
