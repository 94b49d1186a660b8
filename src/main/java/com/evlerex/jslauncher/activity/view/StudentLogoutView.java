package com.evlerex.jslauncher.activity.view;

import com.evlerex.communal.device.packet.extend.student.StudentLoginOutResponse;

/**
 * TrainingView extends this, so the training screen also receives student logout results.
 */
public interface StudentLogoutView extends BaseView {

    /**
     * 学员离车
     * @param response tcp返回信息
     * @param finishType 训练结束类型 0点击离车后结束，1行驶超时后结束，（离车后训练结束,未点击离车，结束训练信号未发出的结束） 2正常结束
     */
    void studentLogout(StudentLoginOutResponse response, int finishType);

}
