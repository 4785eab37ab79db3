package com.ll.llgame.module.game_detail.contract

/** A screen that shows the "remind me of the opening servers" dialog. */
interface IOpenServerRemindView
