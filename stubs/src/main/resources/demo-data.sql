-- Stand-in for the host: demo data. admin is the administrator; editor1 and chief1 are in branch
-- 0001, editor2 in 0002. Workflow 1 ends in Publish, workflow 2 in WaitPublish.
insert into ZCSite values(1, '演示站点');
insert into ZCCatalog(ID, SiteID, ParentID, Name, InnerCode, TreeLevel, ContentType, ConfigProps) values
	(1, 1, 0, '新闻中心', '000001', 1, 'Article', 'WorkflowID=1' || char(10) || 'BranchIndependenceAudit=N'),
	(2, 1, 1, '国内新闻', '000001000001', 2, 'Article', 'WorkflowID=1'),
	(3, 1, 1, '地方新闻', '000001000002', 2, 'Article', 'WorkflowID=2' || char(10) || 'BranchIndependenceAudit=Y'),
	(4, 1, 0, '图片库', '000002', 1, 'Image', ''),
	(5, 1, 0, '专题', '000003', 1, 'Article', '');
insert into ZDBranch values('0001', '总社'), ('0002', '分社');
insert into ZDUser values('admin', '系统管理员', 'admin@demo.local', '0001', '2026-01-01 08:00:00'),
	('editor1', '张编辑', 'editor1@demo.local', '0001', '2026-01-02 08:00:00'),
	('chief1', '李主编', 'chief1@demo.local', '0002', '2026-01-03 08:00:00'),
	('editor2', '王编辑', '', '0002', '2026-01-04 08:00:00');
insert into ZDRole values('admin', '管理员'), ('editor', '编辑'), ('chief', '主编');
insert into ZDUserRole values('admin', 'admin'), ('editor1', 'editor'), ('chief1', 'chief'), ('editor2', 'editor');
insert into ZDPrivilege select 'editor', 'com.fenvoza.cms.Catalog.Content.' || ID from ZCCatalog where ID in (1, 2, 3, 5);
insert into ZDPrivilege select 'editor', 'com.fenvoza.cms.Catalog.' || ID from ZCCatalog where ID in (1, 2, 3);
insert into ZDPrivilege select 'chief', 'com.fenvoza.cms.Catalog.Content.' || ID from ZCCatalog where ID in (1, 2);
insert into ZDCode values('ContentStatus', '0', '初稿'), ('ContentStatus', '10', '流转中'), ('ContentStatus', '20', '待发布'),
	('ContentStatus', '30', '已发布'), ('ContentStatus', '60', '重新编辑'),
	('ContentLogType', 'WORKFLOW', '工作流'), ('ContentLogType', 'EDIT', '编辑'), ('ContentLogType', 'PUBLISH', '发布');
insert into ZWWorkflow values(1, '三审发布', 'ContentWorkflow'), (2, '分社审核', 'ContentWorkflow');
insert into ZWNode values(1, 1, 'Start', '开始', '', '11'),
	(1, 11, 'Action', '送审', 'AllowSelectUser=1' || char(10) || 'AllowAddActionMessage=1', '2'),
	(1, 2, 'Step', '初审', 'Role=editor', '12'),
	(1, 12, 'Action', '初审通过', 'AllowSelectUser=1' || char(10) || 'AllowAddActionMessage=1', '3'),
	(1, 3, 'Step', '终审', 'Role=chief', '14'),
	(1, 14, 'Action', '终审通过', 'AllowAddActionMessage=1', '9'),
	(1, 9, 'End', '发布', 'Method=ContentWorkflow.Publish', ''),
	(2, 1, 'Start', '开始', '', '11'),
	(2, 11, 'Action', '提交审核', 'AllowSelectUser=0' || char(10) || 'AllowAddActionMessage=1', '2'),
	(2, 2, 'Step', '分社审核', 'Role=editor,chief' || char(10) || 'Organ=0002', '12'),
	(2, 12, 'Action', '审核通过', '', '9'),
	(2, 9, 'End', '待发布', 'Method=ContentWorkflow.WaitPublish', '');
insert into ZCContent values
	(1, 1, 2, '000001000001', 'Article', '春季新闻草稿', '正文一', '张三', '', 0, '', '0001', 'editor1', '2026-01-05 09:00:00'),
	(2, 1, 2, '000001000001', 'Article', '待初审稿件', '正文二', '张三', 'logo2.png', 10, 'ContentWorkflowInstanceID=1', '0001', 'editor1', '2026-01-05 09:10:00'),
	(3, 1, 1, '000001', 'Article', '初审中稿件', '正文三', '李四', '', 10, 'ContentWorkflowInstanceID=2', '0001', 'editor1', '2026-01-05 09:20:00'),
	(4, 1, 2, '000001000001', 'Article', '待终审稿件', '正文四', '张三', '', 10, 'ContentWorkflowInstanceID=3', '0001', 'editor1', '2026-01-05 09:30:00'),
	(5, 1, 3, '000001000002', 'Article', '分社稿件', '正文五', '王五', '', 10, 'ContentWorkflowInstanceID=4', '0002', 'editor2', '2026-01-05 09:40:00'),
	(6, 1, 2, '000001000001', 'Article', '已发布稿件', '正文六', '张三', '', 30, 'ContentWorkflowInstanceID=5', '0001', 'editor1', '2026-01-05 09:50:00'),
	(7, 1, 5, '000003', 'Article', '专题稿件', '正文七', '李四', '', 0, '', '0001', 'editor1', '2026-01-05 10:00:00'),
	(8, 1, 3, '000001000002', 'Article', '分社待发布稿件', '正文八', '王五', '', 20, '', '0002', 'editor2', '2026-01-05 10:10:00');
insert into ZWInstance values(1, 1, '2', 'Article', 'Active', 'editor1', '2026-01-05 10:00:00'),
	(2, 1, '3', 'Article', 'Active', 'editor1', '2026-01-05 10:00:00'),
	(3, 1, '4', 'Article', 'Active', 'editor1', '2026-01-05 10:00:00'),
	(4, 2, '5', 'Article', 'Active', 'editor2', '2026-01-05 10:00:00'),
	(5, 1, '6', 'Article', 'Finish', 'editor1', '2026-01-05 10:00:00');
insert into ZWStep(ID, InstanceID, WorkflowID, NodeID, ActionID, State, Flag, Owner, AllowUser, AllowRole, AllowOrgan, AddUser,
	AddTime, Memo) values
	(1, 1, 1, 1, 0, 'Finish', 'N', 'editor1', 'editor1', null, null, 'editor1', '2026-01-05 10:00:00', '请审核'),
	(2, 1, 1, 2, 11, 'Unread', 'Y', null, null, 'editor', null, 'editor1', '2026-01-05 10:01:00', null),
	(3, 2, 1, 1, 0, 'Finish', 'N', 'editor1', 'editor1', null, null, 'editor1', '2026-01-05 10:00:00', '加急'),
	(4, 2, 1, 2, 11, 'Underway', 'Y', 'editor1', null, 'editor', null, 'editor1', '2026-01-05 10:01:00', null),
	(5, 3, 1, 1, 0, 'Finish', 'N', 'editor1', 'editor1', null, null, 'editor1', '2026-01-05 10:00:00', null),
	(6, 3, 1, 2, 11, 'Finish', 'N', 'editor1', null, 'editor', null, 'editor1', '2026-01-05 10:01:00', null),
	(7, 3, 1, 3, 12, 'Unread', 'Y', null, 'chief1', null, null, 'editor1', '2026-01-05 10:02:00', null),
	(8, 4, 2, 1, 0, 'Finish', 'N', 'editor2', 'editor2', null, null, 'editor2', '2026-01-05 10:00:00', null),
	(9, 4, 2, 2, 11, 'Unread', 'Y', null, null, 'editor,chief', '0002', 'editor2', '2026-01-05 10:01:00', null),
	(10, 5, 1, 1, 0, 'Finish', 'N', 'editor1', 'editor1', null, null, 'editor1', '2026-01-05 10:00:00', null),
	(11, 5, 1, 9, 14, 'Finish', 'Y', null, null, null, null, 'chief1', '2026-01-05 10:05:00', null);
insert into ZCContentLog(DataType, DataID, ActionType, Message, AddUser, AddTime) values
	('Content', 2, 'WORKFLOW', '送审:请审核', 'editor1', '2026-01-05 10:00:00'),
	('Content', 2, 'WORKFLOW', '文档流转到步骤:初审', 'editor1', '2026-01-05 10:00:00'),
	('Content', 2, 'EDIT', '修改稿件', 'editor2', '2026-01-06 09:30:00');
