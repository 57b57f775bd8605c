/*
 * Declares the callbacks a family detail presenter uses to push loaded data, sign-in results,
 * membership events and room closure into its screen.
 */
package com.draviria.family.detail;

import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.app.iview.IView;

/**
 * 接口view 都有基类的方法
 */
public interface FamilyDetailView extends IView {
  
  void showFamily(Family family);

  void onFamilyExited(Family family);

  void onDailyBonusSigned(Family family);

  void onMemberGroupChanged(MemberGroup memberGroup);

  void onRoomClosed();
}
