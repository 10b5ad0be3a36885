/*
 * Event object that wraps one TransferNewsEntity. The wrapped entity is set at construction and
 * can be replaced later through the setter, so receivers should read it when the event arrives.
 */
package cn.tellazo.templates.entity.event;

import cn.tellazo.templates.entity.TransferNewsEntity;

public class UpdateItemEvent {


    private TransferNewsEntity transferNewsEntity;

    public UpdateItemEvent(TransferNewsEntity transferNewsEntity) {
        this.transferNewsEntity = transferNewsEntity;
    }

    public TransferNewsEntity getTransferNewsEntity() {
        return transferNewsEntity;
    }

    public void setTransferNewsEntity(TransferNewsEntity transferNewsEntity) {
        this.transferNewsEntity = transferNewsEntity;
    }
}
