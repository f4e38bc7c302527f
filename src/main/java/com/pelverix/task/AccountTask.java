/*
 * Background task that returns the account info from the injected book service and, when the
 * loadAccount flag is set, first fetches the user account into a field that callers read through
 * getAccount once the task has run.
 */
package com.pelverix.task;

import android.content.Context;

import app.config.BookService;
import com.google.inject.Inject;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.model.AccountInfo;
import com.pelverix.model.UserAccount;

/**
 * 账户数据获取任务
 * 
 */
public class AccountTask extends BaseRoboAsyncTask {

	@Inject
	BookService bookService;
	private boolean loadAccount;
	private UserAccount account;

	public AccountTask(Context context, boolean loadAccount) {
		super(context);
		this.loadAccount = loadAccount;
	}

	@Override
	protected Object run() throws Exception {
		return loadAccountInfo();
	}

	protected AccountInfo loadAccountInfo() throws Exception {
		// A failure while fetching the user account is swallowed, so account stays null but the
		// account info is still fetched and returned.
		if(loadAccount){
			try {
			    account = bookService.getUserAccount();
			} catch (Exception e1) {
			}
		}
		return bookService.getAccountInfo();
	}

	public UserAccount getAccount() {
		return account;
	}

	public boolean isLoadAccount() {
		return loadAccount;
	} 
}
