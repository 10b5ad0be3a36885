package cn.tellazo.basiclib.common.qiniu;

import cn.tellazo.basiclib.entity.QiniuEntity;

/**
 * The Qiniu settings QiniuService answers: the same bucket domain and upload token as QiniuEntity.
 */
public class QiniuConfigResponse extends QiniuEntity {
}
