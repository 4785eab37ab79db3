package app.module.exchange.model

import app.proto.AccountInfo
import com.chad.library.adapter.base.entity.ShareGroupListItem
import proto.data.SoftDataProto

/** The account detail's information row: the account and its game. */
class HolderAccountInformationData(val accountInfo: AccountInfo) : ShareGroupListItem() {
    val softData: SoftDataProto? get() = if (accountInfo.hasSoftData()) accountInfo.softData else null
}
