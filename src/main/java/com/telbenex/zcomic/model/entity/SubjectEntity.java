package com.telbenex.zcomic.model.entity;

/**
 * 首页专题“换一换”返回的漫画，与专题里的漫画同一结构
 */
public class SubjectEntity extends IndexSubjectEntity.ListBean {
}
