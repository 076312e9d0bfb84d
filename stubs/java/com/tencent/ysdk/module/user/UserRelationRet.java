// Stand-in for Tencent YSDK's UserRelationRet (com.tencent.ysdk.module.user), not the real library.
package com.tencent.ysdk.module.user;

/**
 * A relation query result; the code reads none of its members.
 */
public class UserRelationRet {
}
