package com.drasara.fatbird.ota;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * 止鼾器固件升级服务。Dev_FwUpdata 以设备地址和固件路径（下载的固件文件，或 assets 中的 "fw/..."）启动它，
 * 升级过程全部由 DfuBaseService 完成，进度和错误通过 LocalBroadcastManager 发给 Dev_FirmwareUpdateActivity。
 */
public class DfuService extends DfuBaseService {
}
