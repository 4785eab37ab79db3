package com.ll.llgame.module.account.event

/** The buyer rated an account trade (the purchase records then reload). */
class AccountCommentSuccessEvent
