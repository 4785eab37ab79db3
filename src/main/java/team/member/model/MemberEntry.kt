/*
 * Holds one member's account and the role badge resource, or -1 for none.
 */
package team.member.model

class MemberEntry {
    var account: String = ""
    var role: Int = -1
}
