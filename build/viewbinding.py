"""Generates view-binding classes (as AGP would) for each layout: viewbinding.py LAYOUT_DIR OUT_DIR APP_PACKAGE."""
import glob, os, re, sys
import xml.etree.ElementTree as ET

src, out, app = sys.argv[1:4]
pkg = app + '.databinding'
NS = '{http://schemas.android.com/apk/res/android}'
TOOLS = '{http://schemas.android.com/tools}'
PKGS = {'View': 'android.view', 'ViewGroup': 'android.view', 'ViewStub': 'android.view', 'SurfaceView': 'android.view',
        'TextureView': 'android.view', 'WebView': 'android.webkit'}

def camel(name):
    return ''.join(p[:1].upper() + p[1:] for p in re.split(r'[_\W]+', name) if p)

def binding(layout):
    return camel(layout) + 'Binding'

def view_type(e):
    tag = e.get('class', e.tag) if e.tag == 'view' else e.tag
    return tag if '.' in tag else PKGS.get(tag, 'android.widget') + '.' + tag

def id_ref(e):
    m = re.match(r'@(\+?)(android:)?id/(\w+)', e.get(NS + 'id', ''))
    return m and ('android.R.id.' if m.group(2) else 'R.id.') + m.group(3), m and m.group(3)

def generate(path):
    layout = os.path.splitext(os.path.basename(path))[0]
    root = ET.parse(path).getroot()
    if root.get(TOOLS + 'viewBindingIgnore') == 'true':
        return None
    merge = root.tag == 'merge'
    fields, body, seen = [], [], set()
    for e in root.iter():
        ref, name = id_ref(e)
        if not ref or e.tag == 'fragment' or name in seen:
            continue
        seen.add(name)
        field = camel(name)[:1].lower() + camel(name)[1:]
        if e.tag == 'include':
            inc = re.sub(r'^@layout/', '', e.get('layout', ''))
            typ = binding(inc)
            merged = ET.parse(os.path.join(src, inc + '.xml')).getroot().tag == 'merge'
            body.append(f'this.{field} = {typ}.bind(' + ('root);' if merged else f'find(root, {ref}));'))
        else:
            typ = view_type(e)
            body.append(f'this.{field} = ' + (f'({typ}) root;' if e is root else f'find(root, {ref});'))
        fields.append(f'    public final {typ} {field};')
    rtype = 'View' if merge else view_type(root)
    inflate = ('''    public static {B} inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.{L}, parent);
        return bind(parent);
    }''' if merge else '''    public static {B} inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static {B} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.{L}, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }''').replace('{B}', binding(layout)).replace('{L}', layout)
    return f'''package {pkg};

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import {app}.R;

public final class {binding(layout)} implements ViewBinding {{
    private final {rtype} rootView_;
{chr(10).join(fields)}

    private {binding(layout)}(View root) {{
        this.rootView_ = ({rtype}) root;
        {(chr(10) + '        ').join(body)}
    }}

    @Override
    public {rtype} getRoot() {{
        return rootView_;
    }}

{inflate}

    public static {binding(layout)} bind(View rootView) {{
        return new {binding(layout)}(rootView);
    }}

    private static <T extends View> T find(View root, int id) {{
        T view = root.getId() == id ? (T) root : ViewBindings.findChildViewById(root, id);
        if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        return view;
    }}
}}
'''

dst = os.path.join(out, *pkg.split('.'))
os.makedirs(dst, exist_ok=True)
want = {}
for path in sorted(glob.glob(os.path.join(src, '*.xml'))):
    code = generate(path)
    if code:
        want[binding(os.path.splitext(os.path.basename(path))[0]) + '.java'] = code
for f in os.listdir(dst):
    if f not in want:
        os.remove(os.path.join(dst, f))
for f, code in want.items():
    p = os.path.join(dst, f)
    if not os.path.exists(p) or open(p).read() != code:
        open(p, 'w').write(code)
