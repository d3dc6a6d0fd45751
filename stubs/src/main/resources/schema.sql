-- Stand-in for the host: its tables, with only the columns the plug-in and the stand-in use.
create table ZCSite(ID bigint primary key, Name varchar(100));
create table ZCCatalog(ID bigint primary key, SiteID bigint, ParentID bigint, Name varchar(100), InnerCode varchar(100),
	TreeLevel int, ContentType varchar(50), ConfigProps varchar(2000), ModifyTime timestamp, ModifyUser varchar(50));
create table ZCContent(ID bigint primary key, SiteID bigint, CatalogID bigint, CatalogInnerCode varchar(100),
	ContentTypeID varchar(50), Title varchar(200), Content varchar(4000), Author varchar(50), LogoFile varchar(200),
	Status bigint, ConfigProps varchar(2000), BranchInnerCode varchar(100), AddUser varchar(50), AddTime timestamp);
create table ZCContentBackup(ID bigint primary key, ContentID bigint, Title varchar(200), Content varchar(4000),
	ConfigProps varchar(2000), BackupUser varchar(50), BackupMemo varchar(100), BackupTime timestamp);
create table ZCContentLog(ID bigint auto_increment primary key, DataType varchar(50), DataID bigint,
	ActionType varchar(50), Message varchar(1000), AddUser varchar(50), AddTime timestamp);
create table ZDBranch(BranchInnerCode varchar(100) primary key, Name varchar(100));
create table ZDUser(UserName varchar(50) primary key, RealName varchar(50), Email varchar(100),
	BranchInnerCode varchar(100), AddTime timestamp);
create table ZDRole(RoleCode varchar(50) primary key, RoleName varchar(100));
create table ZDUserRole(UserName varchar(50), RoleCode varchar(50));
-- Owner is a user name or a role code.
create table ZDPrivilege(Owner varchar(50), Code varchar(200));
create table ZDCode(CodeType varchar(50), CodeValue varchar(50), CodeName varchar(100));
create table ZDMessage(ID bigint auto_increment primary key, Subject varchar(1000), Content varchar(4000),
	ToUser varchar(50), FromUser varchar(50), RedirectURL varchar(500), AddTime timestamp);
create table ZDMail(ID bigint auto_increment primary key, ToUser varchar(100), Subject varchar(1000),
	Content varchar(4000), AddTime timestamp);
create table ZWWorkflow(ID bigint primary key, Name varchar(100), WorkflowType varchar(50));
-- Type is Start, Step, Action or End; NextIDs lists the nodes it leads to; Data holds key=value lines.
create table ZWNode(WorkflowID bigint, ID int, Type varchar(20), Name varchar(100), Data varchar(1000),
	NextIDs varchar(100));
create table ZWInstance(ID bigint primary key, WorkflowID bigint, DataID varchar(50), InstanceType varchar(50),
	State varchar(20), AddUser varchar(50), AddTime timestamp);
create table ZWStep(ID bigint primary key, InstanceID bigint, WorkflowID bigint, NodeID int, ActionID int,
	State varchar(20), Flag varchar(1), Owner varchar(50), AllowUser varchar(500), AllowRole varchar(500),
	AllowOrgan varchar(500), AddUser varchar(50), AddTime timestamp, Memo varchar(1000), DataVersionID varchar(50));
