/*
 * One section of members, with its header name and laid-out list position.
 */
package team.member.model

class MemberGroup {
    var position = -1
    var name: String = ""
    var members: ArrayList<MemberEntry>? = null
}
