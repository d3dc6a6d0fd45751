// Stand-in for the host.
function invoke(m,v,cb){v=new URLSearchParams(v);v.set('_Method',m);fetch('/invoke',{method:'POST',body:v}).then(r=>r.json()).then(j=>{if(j.status==0)alert(j.message);else if(cb)cb(j)}).catch(alert)}
